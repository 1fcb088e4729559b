/*
 * Shows items as table rows, with a title row first and one row per item after it. The typeOfList
 * given to the constructor picks which pair of holder methods fills the rows: item report, item
 * list or stock report.
 */
package in.talvetia.business.recyclerview_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import in.talvetia.business.adapter.ViewHolderFactory;
import in.talvetia.business.model.holder.ItemInLinerModel;
import in.talvetia.business.model.object.ItemEb;

import java.util.List;

public class ItemListInLinerAdapter extends RecyclerView.Adapter<ItemInLinerModel> {

    LayoutInflater layoutInflater;
    Context context;
    List<ItemEb> data;
    public static final int ITEM_REPORT = 1;
    public static final int ITEM_LIST = 2;
    public static final int STOCK_REPORT = 3;
    /**
     * Holds one of ITEM_REPORT, ITEM_LIST or STOCK_REPORT; any other value leaves every row
     * unbound.
     */
    int TYPE_OF_LIST;

    @Override
    public int getItemViewType(int position) {
        return ViewHolderFactory.TYPE.ITEM_LIST_IN_LINEAR;
    }

    public ItemListInLinerAdapter(Context context, List<ItemEb> data, int typeOfList) {
        this.data = data;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        TYPE_OF_LIST = typeOfList;
    }

    @Override
    public ItemInLinerModel onCreateViewHolder(ViewGroup parent, int viewType) {


        return new ItemInLinerModel(layoutInflater, parent);
    }

    @Override
    public void onBindViewHolder(ItemInLinerModel holder, int position) {

        // the first row holds the column titles
        switch (TYPE_OF_LIST) {

            case ITEM_REPORT:

                if (position == 0) {
                    holder.setTitlesForReport();
                } else {
                    // Data rows are shifted by one to make room for the title row, so position 1
                    // shows data.get(0).
                    holder.setItemReport(data.get(position - 1));
                }
                break;
            case ITEM_LIST:
                if (position == 0) {

                    holder.setTitlesForItemList();
                } else {
                    holder.setValuesForItemList(data.get(position - 1));
                }
                break;
            case STOCK_REPORT:
                if (position == 0) {

                    holder.setTitlesForStockAvailable();
                } else {
                    holder.setValuesForStockAvailable(data.get(position - 1));
                }
                break;


        }

    }

    @Override
    public int getItemCount() {
        // The extra row is the title row, so an empty list still shows one row.
        return data.size() + 1;
    }
}
