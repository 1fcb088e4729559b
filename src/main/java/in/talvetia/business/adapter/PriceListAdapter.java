/*
 * Shows named prices as single-choice radio rows used in bill creation. Checking a row sends its
 * price to the onItemAdded callback and marks it as the only checked entry. Selection lives in
 * each NamePrice's checked flag rather than in the views; uncheckOthers rewrites those flags and
 * redraws, so rows reflect them on the next bind.
 */
package in.talvetia.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import in.talvetia.business.CreateBillActivity;
import in.talvetia.business.R;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.model.object.NamePrice;

import java.util.List;

class PriceListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<NamePrice> itemList;
    CreateBillActivity.onItemAdded onItemAdded;
    int SizeOfList;
    Utility utility;


    /**
     * Leaves the list and callback unset. Rows can't be bound until initAdapter has run, and only
     * the other constructor runs it.
     */
    public PriceListAdapter() {}


    public PriceListAdapter(Context context,List<NamePrice> itemList, CreateBillActivity.onItemAdded onItemAdded){
        initAdapter(context, itemList, onItemAdded);
    }

    private void initAdapter(Context context,List<NamePrice> itemList, CreateBillActivity.onItemAdded onItemAdded) {
        inflater = LayoutInflater.from(context);
        this.onItemAdded = onItemAdded;
        this.itemList = itemList;
        utility = new Utility(context);
    }





    @Override
    public int getCount() {
        return SizeOfList = itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_price_point_selection_row,null);
            holder = new ItemViewHolder();
            holder.priceTextView = (TextView) convertView.findViewById(R.id.priceTV);
            holder.itemTextView = (TextView) convertView.findViewById(R.id.itemTV);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.radioButton);


            // The listener is attached once per inflated row and reads the row's position from the
            // button tag, which getView updates on every bind, so a recycled button reports the
            // item it now shows. Unchecking does nothing; only a check reports the price, always
            // with a quantity of 0.
            holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        int getPosition = (Integer) buttonView.getTag();
                        NamePrice productItem = itemList.get(getPosition);
                        if(isChecked){
                            onItemAdded.onItemAddedPriceQty(productItem.getPrice(),0);
                            uncheckOthers(getPosition);
                        }
                    }
            });
            convertView.setTag(holder);

        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }


        final NamePrice price = itemList.get(position);
        // The tag must be set before setChecked below, because setChecked fires the listener
        // whenever the state changes and the listener reads this tag.
        holder.radioButton.setTag(position);
        holder.priceTextView.setText(Utility.getInPriceFormat(price.getPrice()));
        holder.itemTextView.setText(price.getName());

        // A bind that turns a recycled unchecked button on fires the listener, which reports that
        // price again and reruns uncheckOthers.
        if(price.isChecked()){
            holder.radioButton.setChecked(true);
        }else{
            holder.radioButton.setChecked(false);
        }





        return convertView;
    }

    /**
     * Sets the flag on exactly the given index and clears all the others; for example position 2
     * of four items gives false, false, true, false. A position outside the list clears every
     * flag.
     */
    public void uncheckOthers(int position){


        for(int i = 0 ; i< itemList.size();i++){
                  if(i == position){
                      itemList.get(i).setIsChecked(true);
                  }else{
                      itemList.get(i).setIsChecked(false);
                  }

        }

        notifyDataSetChanged();


    }



    /**
     * Caches the row's views so lookups happen only when a row is inflated.
     */
    class ItemViewHolder {
        TextView priceTextView;
        TextView itemTextView;
        RadioButton radioButton;

    }



}
