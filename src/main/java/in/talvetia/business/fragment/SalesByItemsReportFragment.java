/*
 * Builds a sales-by-item report from bills loaded through SnappyDbUtil. Items from all bills are
 * flattened, merged by item name with summed price and summed changeQuantity, and sorted with
 * ItemEb.itemEbQuantityComparator. The merged list feeds an ItemListInLinerAdapter in ITEM_REPORT
 * mode, and a single pie-chart row draws at most the first ten items by their share of quantity.
 * onCreateView computes totalQuantity from those same first ten items, and the pie row reads it
 * when it binds, so both depend on the list keeping its sorted order.
 */
package in.talvetia.business.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.talvetia.business.R;
import in.talvetia.business.Util.ItemUtility;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.adapter.MergeRecycleAdapter;
import in.talvetia.business.adapter.SingleItemAdapter;
import in.talvetia.business.adapter.ViewHolderFactory;
import in.talvetia.business.model.holder.PieChartViewModel;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.ItemEb;
import in.talvetia.business.recyclerview_adapter.ColorNameAdapter;
import in.talvetia.business.recyclerview_adapter.ItemListInLinerAdapter;
import in.talvetia.business.view.PieHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SalesByItemsReportFragment extends Fragment {

    /**
     * Sum of changeQuantity over the first ten sorted items at most, so the drawn slices add up to
     * 100 percent.
     */
    private double totalQuantity;

    public static SalesByItemsReportFragment newInstance() {
        Bundle args = new Bundle();


        SalesByItemsReportFragment fragment = new SalesByItemsReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        RecyclerView recyclerView = (RecyclerView) parent.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Bills are loaded from the database each time the view is created.
        ArrayList<BillEb> mainBills = new SnappyDbUtil().getAllBillsFromDB();
        ArrayList<ItemEb> itemEbs = new ArrayList<>();
        for (int i = 0; i < mainBills.size(); i++) {
            BillEb billEb = mainBills.get(i);
            itemEbs.addAll(billEb.getItemEbArrayList());
        }

        Map<String, ItemEb> byName = new HashMap<>();
        // The merge changes the loaded ItemEb objects themselves. The first item of a name has its
        // price replaced by ItemUtility's price. Each later item of that name gets the running
        // price and quantity sums and replaces the earlier one in the map. Example: two Tea
        // entries with quantities 2 and 3 leave one Tea with quantity 5.
        for (ItemEb val : itemEbs) {
            ItemEb prevValue = byName.get(val.getName());
            if (prevValue == null) {
                val.setPrice(ItemUtility.getInstance().getPrice(val));
                byName.put(val.getName(), val);
            } else {
                val.setPrice(prevValue.getPrice() + ItemUtility.getInstance().getPrice(val));
                val.setChangeQuantity(prevValue.getChangeQuantity() + val.getChangeQuantity());
                byName.put(val.getName(), val);
            }
        }

        // The flat list is reused to hold the merged items; both the list adapter and the pie
        // binder read itemEbs.
        itemEbs.clear();
        itemEbs.addAll(byName.values());
        Collections.sort(itemEbs, ItemEb.itemEbQuantityComparator);
        // The field outlives the view, so each view creation starts the total again.
        totalQuantity = 0;
        // Uses the same ten-item cap as the pie loop, so the denominator matches the drawn slices.
        // Example: quantities 5, 3 and 2 give totalQuantity 10.
        for (int i = 0; i < (itemEbs.size() < 10 ? itemEbs.size() : 10); i++) {
            ItemEb itemEb = itemEbs.get(i);
            totalQuantity += itemEb.getChangeQuantity();
        }

        // The list adapter shows every merged item, not only the ten in the pie.
        final ItemListInLinerAdapter itemListAdapter = new ItemListInLinerAdapter(getContext(), itemEbs, ItemListInLinerAdapter.ITEM_REPORT);
        MergeRecycleAdapter mergeRecycleAdapter = new MergeRecycleAdapter(new ViewHolderFactory(getContext()));
        SingleItemAdapter<String> singleItemAdapter = new SingleItemAdapter(getContext(), true, 1, ViewHolderFactory.TYPE.PIE_VIEW);

        singleItemAdapter.setViewBinder(new SingleItemAdapter.IViewBinder<String>() {
            @Override
            public void onBindView(int position, RecyclerView.ViewHolder viewHolder) {
                // The cast holds only if ViewHolderFactory builds a PieChartViewModel for
                // PIE_VIEW.
                PieChartViewModel viewModel = (PieChartViewModel) viewHolder;
                viewModel.nameTextView.setText("PieChart of item quantity sales percentage");
                ArrayList<PieHelper> arrayList = new ArrayList<>();
                for (int i = 0; i < (itemEbs.size()<10? itemEbs.size() : 10); i++) {
                    ItemEb itemEb = itemEbs.get(i);
                    // Quantities 5, 3 and 2 out of 10 give slices of 50, 30 and 20 percent. Slice
                    // i takes color i of PIE_CHART_COLOR_LIST.
                    PieHelper pHelper = new PieHelper((float) ((itemEb.getChangeQuantity() * 100) / totalQuantity), itemEb.getName(),Color.parseColor(PieHelper.PIE_CHART_COLOR_LIST[i]));
                    arrayList.add(pHelper);
                }
                viewModel.pieView.setOnPieClickListener(null);
                viewModel.pieView.setDate(arrayList);
                // The legend gets the same slice list as the pie, so names and colors line up.
                viewModel.setRecyclerView(new ColorNameAdapter(getContext(),arrayList));
            }

            @Override
            public void onNewView(int viewType, RecyclerView.ViewHolder viewHolder) {

            }
        });
        mergeRecycleAdapter.addAdapter(singleItemAdapter);

        mergeRecycleAdapter.addAdapter(itemListAdapter);

        recyclerView.setAdapter(mergeRecycleAdapter);
        return parent;
    }
}
