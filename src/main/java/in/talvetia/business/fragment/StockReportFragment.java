/*
 * Builds the stock report each time the fragment creates its view. It formats the saved low-stock
 * threshold into the header text, loads the items stored under the ITEMS name, sorts them, and
 * hands the list to a vertical RecyclerView through the shared item adapter in its stock-report
 * mode. The fragment keeps nothing in fields, so the data is read again whenever the view is
 * recreated.
 */
package in.talvetia.business.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.talvetia.business.R;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.DbName;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.model.object.ItemEb;
import in.talvetia.business.recyclerview_adapter.ItemListInLinerAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stock report of the stored items: each item's name and available stock, sorted by name, under
 * the stock level that triggers the low-stock alert.
 */
public class StockReportFragment extends Fragment {

    /**
     * Takes no parameters. The empty Bundle is attached anyway so that getArguments() returns a
     * Bundle rather than null.
     */
    public static StockReportFragment newInstance() {
        Bundle args = new Bundle();
        StockReportFragment fragment = new StockReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View parent = inflater.inflate(R.layout.fragment_stock_report, container, false);

        // Same default threshold as the stock notification service and the items screen.
        float stockThreshold = new Utility(getContext()).getSavedFloat(EbKeys.THRESHOLD_ITEM_STOCK.name(), 5.0f);
        ((TextView) parent.findViewById(R.id.stock_alert_text_view))
                .setText(getString(R.string.stock_alert_level, Utility.formatFloat(stockThreshold)));

        ArrayList<ItemEb> itemEbs = new SnappyDbUtil().getArrayOfObjectFromKeys(DbName.ITEMS.name(), ItemEb.class);
        // Sorted in place before the adapter is built, so the rows follow the comparator's order.
        Collections.sort(itemEbs, ItemEb.itemEbComparator);

        RecyclerView recyclerView = (RecyclerView) parent.findViewById(R.id.stock_recycler_view);
        // A RecyclerView lays out no rows without a layout manager; this one stacks them
        // vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // STOCK_REPORT selects the adapter's stock-report rows rather than its other layouts.
        recyclerView.setAdapter(new ItemListInLinerAdapter(getContext(), itemEbs, ItemListInLinerAdapter.STOCK_REPORT));
        return parent;
    }
}
