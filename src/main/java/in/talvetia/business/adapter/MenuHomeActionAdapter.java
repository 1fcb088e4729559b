/*
 * Binds a list of IconTextModel tiles to rows with an icon, a title and an optional count badge;
 * each tile takes its click action from its model. The list passed in is kept and exposed through
 * getItemList, so callers can change it and then call notifyDataSetChanged.
 */
package in.talvetia.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.talvetia.business.R;
import in.talvetia.business.model.IconTextModel;

import java.util.ArrayList;

public class MenuHomeActionAdapter extends CustomBaseAdapter {

    Context context;
    LayoutInflater inflater;
    View view;
    int SizeOfList;
    ArrayList<IconTextModel> itemList;


    boolean isChoiceBased = false;
    public MenuHomeActionAdapter(Context context, ArrayList<IconTextModel> itemList,boolean isChoiceBased){
        init(context,itemList);
        this.isChoiceBased   = isChoiceBased;
    }


    private void init(Context context, ArrayList<IconTextModel> itemList){
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.itemList = itemList;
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
            convertView = inflater.inflate(R.layout.view_icon_title, parent, false);
            holder = new ItemViewHolder();
            holder.titleTextView = (TextView) convertView.findViewById(R.id.title);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon_image);
            holder.frameLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout);
            holder.topTextView = (TextView) convertView.findViewById(R.id.top_text_view);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        final IconTextModel model = itemList.get(position);
        // Image resources 0 and -1 mean no icon, so the view's current image is left unchanged.
        if(model.getImageResource() != 0 && model.getImageResource() != -1){
            holder.iconView.setImageResource(model.getImageResource());
        }

        // The count is a string. The badge shows only when it is non-empty: "3" shows a badge,
        // while "" or null hides it.
        if(model.getCount()!= null && model.getCount().length() > 0){
            holder.topTextView.setVisibility(View.VISIBLE);
            holder.topTextView.setText(model.getCount()+"");
        }else{
            holder.topTextView.setVisibility(View.GONE);
        }

        if(model.getTitle() != null){
            holder.titleTextView.setText(model.getTitle());
        }
        // The click goes on the whole tile layout, not just the icon.
        if(model.getListener() != null){
            holder.frameLayout.setOnClickListener(model.getListener());
        }else{
            // A recycled row must not keep another tile's action.
            holder.frameLayout.setOnClickListener(null);
        }

        return convertView;
    }


    /**
     * Returns the adapter's own list, not a copy, so edits to it change what getCount and getView
     * read.
     */
    public ArrayList<IconTextModel> getItemList() {
        return itemList;
    }


    /**
     * Holds the tile's views, so lookups happen once per inflated row.
     */
    class ItemViewHolder {
        TextView titleTextView;
        ImageView iconView;
        LinearLayout frameLayout;
        TextView topTextView;

    }
}
