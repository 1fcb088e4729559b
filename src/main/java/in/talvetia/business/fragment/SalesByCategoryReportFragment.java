/*
 * Builds a sales-by-category report. It flattens the items of every bill held by EBMainData and
 * turns each item that has a non-empty category into a NamePrice priced by ItemUtility. It then
 * merges those entries by category into one summed entry each. The sorted entries feed a
 * MergeRecycleAdapter holding two adapters: a pie-chart row drawn from at most the first ten
 * entries, and a NameValueAdapter that lists every entry. The totalPrice field links the two
 * stages: onCreateView sums it, and the pie row reads it when it binds.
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
import in.talvetia.business.adapter.MergeRecycleAdapter;
import in.talvetia.business.adapter.SingleItemAdapter;
import in.talvetia.business.adapter.ViewHolderFactory;
import in.talvetia.business.data.EBMainData;
import in.talvetia.business.model.holder.PieChartViewModel;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.ItemEb;
import in.talvetia.business.model.object.NamePrice;
import in.talvetia.business.recyclerview_adapter.ColorNameAdapter;
import in.talvetia.business.recyclerview_adapter.NameValueAdapter;
import in.talvetia.business.view.PieHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SalesByCategoryReportFragment extends Fragment {

    /**
     * Sum of every counted item price, used as the denominator of each slice's percentage. It
     * includes categories beyond the ten drawn, so the shown slices can add up to less than 100.
     */
    private double totalPrice = 0;

    /**
     * The arguments bundle is empty; the report reads all of its data when the view is created.
     */
    public static SalesByCategoryReportFragment newInstance() {
        Bundle args = new Bundle();


        SalesByCategoryReportFragment fragment = new SalesByCategoryReportFragment();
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

        // Every item of every bill goes into one flat list, so a category is counted each time any
        // bill carries an item in it.
        ArrayList<BillEb> mainBills = EBMainData.getInstance().getbillsList();
        ArrayList<ItemEb> itemEbs = new ArrayList<>();
        for (int i = 0; i < mainBills.size(); i++) {
            BillEb billEb = mainBills.get(i);
            itemEbs.addAll(billEb.getItemEbArrayList());
        }
        List<NamePrice> namePrices = new ArrayList<>();
        // The field outlives the view, so each view creation starts the total again.
        totalPrice = 0;
        for (int i = 0; i < itemEbs.size(); i++) {
            ItemEb itemEb = itemEbs.get(i);
            // Items with a null or empty category are left out of both the entries and totalPrice.
            if (itemEb.getCategory() != null && !itemEb.getCategory().isEmpty()) {
                NamePrice namePrice = new NamePrice();
                namePrice.setPrice(ItemUtility.getInstance().getPrice(itemEb));
                totalPrice = totalPrice + namePrice.getPrice();
                namePrice.setName(itemEb.getCategory());
                namePrices.add(namePrice);
            }

        }

        // The later entry takes the running sum and replaces the earlier one in the map. Example:
        // Food 30, Food 20 and Drink 10 become Food 50 and Drink 10, with totalPrice 60.
        Map<String, NamePrice> byName = new HashMap<>();
        for (NamePrice val : namePrices) {
            NamePrice prevValue = byName.get(val.getName());
            if (prevValue == null) {
                byName.put(val.getName(), val);
            } else {
                val.setPrice(prevValue.getPrice() + val.getPrice());
                byName.put(val.getName(), val);
            }
        }

        // HashMap order is unspecified, so this sort alone decides which categories reach the pie
        // and in what order the list shows them.
        final List<NamePrice> list = new ArrayList<>(byName.values());
        Collections.sort(list, NamePrice.priceComparable);
        final NameValueAdapter nameValueAdapter = new NameValueAdapter(getContext(), list);
        MergeRecycleAdapter mergeRecycleAdapter = new MergeRecycleAdapter(new ViewHolderFactory(getContext()));
        SingleItemAdapter<String> singleItemAdapter = new SingleItemAdapter(getContext(), true, 1, ViewHolderFactory.TYPE.PIE_VIEW);

        singleItemAdapter.setViewBinder(new SingleItemAdapter.IViewBinder<String>() {
            @Override
            public void onBindView(int position, RecyclerView.ViewHolder viewHolder) {
                // The cast holds only if ViewHolderFactory builds a PieChartViewModel for
                // PIE_VIEW.
                PieChartViewModel viewModel = (PieChartViewModel) viewHolder;
                viewModel.nameTextView.setText("PieChart of Sales per Category");
                ArrayList<PieHelper> arrayList = new ArrayList<>();
                // At most ten slices are drawn, and slice i takes color i, so PIE_CHART_COLOR_LIST
                // needs an entry for each drawn index. An empty list draws nothing and never
                // divides by totalPrice.
                for (int i = 0; i < (list.size() < 10 ? list.size() : 10); i++) {
                    NamePrice namePrice = list.get(i);
                    // Each slice is a share of the whole total: Food 50 of 60 gives 50 * 100 / 60,
                    // about 83.3.
                    PieHelper pHelper = new PieHelper((float) ((namePrice.getPrice() * 100) / totalPrice), namePrice.getName(), Color.parseColor(PieHelper.PIE_CHART_COLOR_LIST[i]));
                    arrayList.add(pHelper);
                }
                viewModel.pieView.setOnPieClickListener(null);
                viewModel.pieView.setDate(arrayList);
                // The legend gets the same slice list as the pie, so names and colors line up.
                viewModel.setRecyclerView(new ColorNameAdapter(getContext(), arrayList));
            }

            @Override
            public void onNewView(int viewType, RecyclerView.ViewHolder viewHolder) {

            }
        });

        mergeRecycleAdapter.addAdapter(singleItemAdapter);
        mergeRecycleAdapter.addAdapter(nameValueAdapter);
        recyclerView.setAdapter(mergeRecycleAdapter);
        return parent;
    }
}
