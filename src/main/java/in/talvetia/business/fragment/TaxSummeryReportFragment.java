/*
 * Builds a tax summary report from the bills held by EBMainData. Items from all bills are
 * flattened, and each item with a positive applied tax and at least one tax entry becomes a
 * NamePrice named after its first tax and valued at that applied tax. Entries with the same tax
 * name are merged into one summed entry, sorted with NamePrice.priceComparable, and shown through
 * a MergeRecycleAdapter as a pie row of at most the first ten, followed by a NameValueAdapter
 * listing all of them. onCreateView sums totalPrice, and the pie row reads it when it binds.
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

public class TaxSummeryReportFragment extends Fragment {

    /**
     * Sum of all counted tax amounts, including tax names beyond the ten drawn, so the shown
     * slices can add up to less than 100.
     */
    private double totalPrice = 0;

    public static TaxSummeryReportFragment newInstance() {
        // The arguments bundle is empty; the report reads all of its data when the view is
        // created.
        Bundle args = new Bundle();



        TaxSummeryReportFragment fragment = new TaxSummeryReportFragment();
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

        ArrayList<BillEb> mainBills = EBMainData.getInstance().getbillsList();
        ArrayList<ItemEb> itemEbs = new ArrayList<>();
        for (int i = 0; i < mainBills.size(); i++) {
            BillEb billEb = mainBills.get(i);
            // An item appearing on several bills is counted once for each bill.
            itemEbs.addAll(billEb.getItemEbArrayList());
        }
        List<NamePrice> namePrices = new ArrayList<>();
        // The field outlives the view, so each view creation starts the total again.
        totalPrice = 0;
        for (int i = 0; i < itemEbs.size(); i++) {
            ItemEb itemEb = itemEbs.get(i);
            // Both checks are needed: the first skips untaxed items, and the second guards the
            // get(0) below.
            if (itemEb.getMultiTotalAppliedTax() > 0 && itemEb.getTaxEbArrayList().size() > 0) {
                NamePrice namePrice = new NamePrice();
                namePrice.setPrice(itemEb.getMultiTotalAppliedTax());
                // The item's whole applied tax goes to the name of its first tax, even when it
                // lists several. Example: an item listing taxes X and Y with applied tax 18 adds
                // 18 under X alone.
                namePrice.setName(itemEb.getTaxEbArrayList().get(0).getName());
                namePrices.add(namePrice);
                totalPrice = totalPrice + namePrice.getPrice();
            }
        }

        // The later entry takes the running sum and replaces the earlier one. Example: X 18, X 12
        // and Z 5 merge into X 30 and Z 5, with totalPrice 35.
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

        final List<NamePrice> list = new ArrayList<>(byName.values());
        // HashMap order is unspecified, so this sort alone decides which tax names reach the pie
        // and the order of the list.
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
                viewModel.nameTextView.setText("PieChart of Tax Summary");
                ArrayList<PieHelper> arrayList = new ArrayList<>();
                // Caps the pie at ten slices, and slice i uses color i of PIE_CHART_COLOR_LIST.
                // With no taxed items the list is empty, so no division happens.
                for (int i = 0; i < (list.size() < 10 ? list.size() : 10); i++) {
                    NamePrice namePrice = list.get(i);
                    // X with 30 of 35 gives 30 * 100 / 35, about 85.7 percent.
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
