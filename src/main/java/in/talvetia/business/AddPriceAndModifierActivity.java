/*
 * Lets the user build an editable list of name and price entries, labelled either as price points
 * or as modifiers depending on the "where" extra (0 for price points, any other value for
 * modifiers). The list is seeded from a serialized ArrayList under "price_set_passing_key" and
 * shown through the inner PriceSetListAdapter, which reads the activity's itemDataModels field
 * directly, so every change to that list is followed by notifyDataSetChanged. Entries are added
 * from the form at the top in onClickAddPricePoint, and edited or deleted through a dialog when a
 * row is tapped. onAddClicked returns the whole list to the caller under the same key and
 * finishes.
 */
package in.talvetia.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import in.talvetia.business.Util.Reporter;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.model.ItemDataModel;
import in.talvetia.business.view.PriceEditText;

import java.util.ArrayList;

public class AddPriceAndModifierActivity extends BaseActivity {
    /**
     * Shared with PriceSetListAdapter, which reads this field rather than a copy, so assigning a
     * new list here is enough for the adapter to show it after notifyDataSetChanged.
     */
    ArrayList<ItemDataModel> itemDataModels;
    PriceSetListAdapter priceSetListAdapter;
    ListView listView;
    EditText nameEditText;
    PriceEditText priceEditText;
    Context context;
    Utility utility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_modifier_set);
        context = this;
        utility = new Utility(this);
        itemDataModels = new ArrayList<>();

        // Defaults to 0 when the extra is absent, which selects the price-point texts.
        int where= getIntent().getIntExtra("where",0);
        // Must run after setContentView, because it looks up textView and infoTv in the inflated
        // layout.
        setActityForWhom(where);

        nameEditText = (EditText) findViewById(R.id.nameEditText);
        priceEditText = (PriceEditText) findViewById(R.id.priceEditText);
        listView = (ListView) findViewById(R.id.listView);

        priceSetListAdapter = new PriceSetListAdapter();
        listView.setAdapter(priceSetListAdapter);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getSerializable returns null when the key is missing, and that case keeps the empty
            // list created above.
            ArrayList<ItemDataModel> price = (ArrayList<ItemDataModel>) extras.getSerializable("price_set_passing_key");
            if (price != null) {
                itemDataModels = price;
                priceSetListAdapter.notifyDataSetChanged();
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                LayoutInflater inflater = LayoutInflater.from(context);
                View dialogView = inflater.inflate(R.layout.view_name_price, null);
                final EditText nameET = (EditText) dialogView.findViewById(R.id.nameEditText);
                final EditText priceET = (EditText) dialogView.findViewById(R.id.priceEditText);

                // The dialog is prefilled from the tapped entry; position is final so that Save
                // and Delete both act on that same index.
                ItemDataModel itemDataModel = itemDataModels.get(position);
                nameET.setText(itemDataModel.getName());
                priceET.setText(itemDataModel.getPrice());


                alertDialog.setView(dialogView);

                alertDialog.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String price = "";
                        // Save only changes anything when the name is non-empty; with an empty
                        // name the dialog closes and the entry stays as it was.
                        if (nameET != null && !nameET.getText().toString().equals("") && nameET.getText().toString().length() >= 1) {
                            if (priceET != null) {
                                price = priceET.getText().toString();
                            }
                            // Removing and then adding at the same index replaces the entry in
                            // place and keeps the order, e.g. editing entry 2 of 5 leaves the new
                            // ItemDataModel at index 2.
                            itemDataModels.remove(position);
                            itemDataModels.add(position,new ItemDataModel(nameET.getText().toString(), price));
                            priceSetListAdapter.notifyDataSetChanged();

                        }
                    }
                });

                // Cancel has no action of its own; pressing it just dismisses the dialog.
                alertDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

                alertDialog.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Removing by index shifts every later entry up by one, and
                        // notifyDataSetChanged redraws the rows to match.
                        itemDataModels.remove(position);
                        priceSetListAdapter.notifyDataSetChanged();
                    }
                });

                AlertDialog dialog = alertDialog.create();
                dialog.show();
            }
        });

    }

    /**
     * Chooses the heading and info strings: 0 gives the price-point texts, anything else gives the
     * modifier texts.
     */
    public void setActityForWhom(int where) {
        Resources res=getResources();

        if (where==0) {

            TextView textView= (TextView) findViewById(R.id.textView);
            textView.setText(res.getString(R.string.price_set));

            TextView infoTv= (TextView) findViewById(R.id.infoTv);
            infoTv.setText(res.getString(R.string.price_point_info));
        } else {
            TextView textView= (TextView) findViewById(R.id.textView);
            textView.setText(res.getString(R.string.modifier));

            TextView infoTv= (TextView) findViewById(R.id.infoTv);
            infoTv.setText(res.getString(R.string.modifier_info));

        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-out animation after the activity has begun finishing.
        overridePendingTransition(R.anim.right_out,R.anim.right_in );
    }

    public void onAddClicked(View view) {
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        // The caller receives every addition, edit and deletion, because all of them are applied
        // to this one list.
        bundle.putSerializable("price_set_passing_key",itemDataModels);
        intent.putExtras(bundle);
        // Result code 0 is the value of Activity.RESULT_CANCELED, so the caller has to read the
        // data itself rather than test for RESULT_OK.
        setResult(0,intent);
        finish();
    }

    /**
     * Routes a click from a view to the same back handling, including the transition.
     */
    public void onBackPressed(View view) {
        onBackPressed();
    }

    public void onClickAddPricePoint(View view) {

        String price = "";
        // Only the name is required; an empty price is stored as "".
        if (nameEditText != null && !nameEditText.getText().toString().equals("") && nameEditText.getText().toString().length() >= 1) {

            if (priceEditText != null) {
                price = priceEditText.getText().toString();
            }
            itemDataModels.add(new ItemDataModel(nameEditText.getText().toString(), price));
            // Clearing both fields and hiding the keyboard readies the form for the next entry.
            nameEditText.setText("");
            priceEditText.setText("");
            utility.hideKeyBoard(nameEditText);
            if (listView != null) {
                priceSetListAdapter.notifyDataSetChanged();
                utility.showToast("Added");
                // The new entry is last, so with 4 entries the list scrolls to index 3.
                listView.smoothScrollToPosition(itemDataModels.size() - 1);
            }
        }else {
            // Nothing is added when the name is empty.
            utility.showToast("Name missing!");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen view on every resume, not just on first creation.
        Reporter.screenView(tracker,"Price Point/Modifier");
    }

    class PriceSetListAdapter extends BaseAdapter {

        public PriceSetListAdapter() {
        }

        @Override
        public int getCount() {
            // Reports 0 rows while the list is null.
            if (itemDataModels != null) {
                return itemDataModels.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the position index rather than the model; code that needs the entry reads
            // itemDataModels directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PriceSetListAdapter.ItemViewHolder holder;
            // Inflates a row only when none is recycled and caches its TextViews in the tag, so a
            // reused row skips the findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_item_price, null);
                holder = new PriceSetListAdapter.ItemViewHolder();
                holder.priceTextView = (TextView) convertView.findViewById(R.id.priceTV);
                holder.itemTextView = (TextView) convertView.findViewById(R.id.itemTV);

                convertView.setTag(holder);
            } else {
                holder = (PriceSetListAdapter.ItemViewHolder) convertView.getTag();
            }

            ItemDataModel itemDataModel = itemDataModels.get(position);
            // A recycled row is cleared for an entry without a price.
            if (itemDataModel.getPrice().length() > 0) {
                holder.priceTextView.setText(itemDataModel.getPrice());
            } else {
                holder.priceTextView.setText("");
            }
            // The name is set on every call, so a recycled row never keeps the previous entry's
            // name.
            holder.itemTextView.setText(itemDataModel.getName());

            return convertView;
        }

        class ItemViewHolder {
            TextView priceTextView, itemTextView;
        }
    }
}
