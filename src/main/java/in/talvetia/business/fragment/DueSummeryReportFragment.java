/*
 * Builds a receivables report from the bills in EBMainData. Each bill with a positive due amount
 * contributes its customer name and due, the dues are added up per name, and the totals are sorted
 * with NamePrice.priceComparable. A MergeRecycleAdapter then shows one pie chart row followed by
 * the name/value list. The pie binder reads the totalPrice field and the sorted list captured at
 * creation, so each slice is that customer's share of all dues.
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
import in.talvetia.business.Util.CustomerUtility;
import in.talvetia.business.adapter.MergeRecycleAdapter;
import in.talvetia.business.adapter.SingleItemAdapter;
import in.talvetia.business.adapter.ViewHolderFactory;
import in.talvetia.business.data.EBMainData;
import in.talvetia.business.model.holder.PieChartViewModel;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.NamePrice;
import in.talvetia.business.recyclerview_adapter.ColorNameAdapter;
import in.talvetia.business.recyclerview_adapter.NameValueAdapter;
import in.talvetia.business.view.PieHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DueSummeryReportFragment extends Fragment {

    /**
     * Sum of all positive dues; the pie binder divides by it when drawing.
     */
    private double totalPrice = 0.0;

    public DueSummeryReportFragment() {
    }

    public static DueSummeryReportFragment newInstance() {
        Bundle args = new Bundle();
        DueSummeryReportFragment fragment = new DueSummeryReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ArrayList<BillEb> billList = EBMainData.getInstance().getbillsList();
        ArrayList<NamePrice> namePrices = new ArrayList<NamePrice>();
        // Reset here so that re-creating the view does not add the dues on top of the previous
        // total.
        totalPrice = 0.0;
        for (int i = 0; i < billList.size(); i++) {
            BillEb billEb = billList.get(i);
            NamePrice namePrice = new NamePrice();
            // Bills with a zero or negative due are skipped, so neither the list nor the total
            // includes them; as a result, totalPrice is above zero whenever any slice is drawn.
            if (billEb.getPaymentDetails().getDueAmount() > 0) {
                namePrice.setPrice(billEb.getPaymentDetails().getDueAmount());
                namePrice.setName(CustomerUtility.newInstance().getName(billEb.getCustomerEb()));
                namePrices.add(namePrice);
                totalPrice = totalPrice + billEb.getPaymentDetails().getDueAmount();
            }
        }

        // Sum the due amounts per customer name
        Map<String, NamePrice> byName = new HashMap<String, NamePrice>();
        for (NamePrice namePrice : namePrices) {
            if (byName.get(namePrice.getName()) == null) {
                byName.put(namePrice.getName(), namePrice);
            } else {
                // The later NamePrice receives the running sum and replaces the earlier entry in
                // the map. Example: two bills for the same customer with dues 30 and 20 leave one
                // entry of 50. The entries are the objects created above, so their prices are
                // changed in place.
                namePrice.setPrice(byName.get(namePrice.getName()).getPrice()
                        + namePrice.getPrice());
                byName.put(namePrice.getName(), namePrice);
            }
        }

        // HashMap values have no defined order, so the sort below sets the display order for both
        // the pie and the list.
        List<NamePrice> namePriceList = new ArrayList<NamePrice>(byName.values());
        Collections.sort(namePriceList,NamePrice.priceComparable);
        NameValueAdapter nameValueAdapter = new NameValueAdapter(getContext(), namePriceList);
        MergeRecycleAdapter mergeRecycleAdapter = new MergeRecycleAdapter(new ViewHolderFactory(getContext()));
        // The anonymous binder can only capture a final local, hence this copy.
        final List<NamePrice> finalNamePriceList = namePriceList;
        SingleItemAdapter pieSingleItemAdapter = new SingleItemAdapter(getContext(), true, 1, ViewHolderFactory.TYPE.PIE_VIEW);
        pieSingleItemAdapter.setViewBinder(new SingleItemAdapter.IViewBinder() {
            @Override
            public void onNewView(int position, RecyclerView.ViewHolder holder) {

            }

            @Override
            public void onBindView(int position, RecyclerView.ViewHolder holder) {
                PieChartViewModel pieChartViewModel = (PieChartViewModel) holder;
                pieChartViewModel.nameTextView.setText("PieChart of Receivables Due Summery");
                ArrayList<PieHelper> pieHelpers = new ArrayList<PieHelper>();
                // Pie chart shows at most the first 10 entries
                for (int i =
                     0; i < (finalNamePriceList.size() < 10 ? finalNamePriceList.size() : 10);
                     i++) {
                    NamePrice namePrice = finalNamePriceList.get(i);
                    // Gives each customer's percentage of the total due. Example: a customer owing
                    // 50 out of a total of 200 gets a slice of 25.0. When more than ten customers
                    // owe money, the drawn slices add up to less than 100.
                    float value = (float) ((namePrice.getPrice() * 100) / totalPrice);
                    PieHelper pieHelper = new PieHelper(value,
                            namePrice.getName(),
                            Color.parseColor(PieHelper.PIE_CHART_COLOR_LIST[i]));
                    pieHelpers.add(pieHelper);
                }
                // The chart row takes no click action.
                pieChartViewModel.pieView.setOnPieClickListener(null);
                pieChartViewModel.pieView.setDate(pieHelpers);
                // The legend under the chart is built from the same PieHelper list, so its colours
                // and names match the slices.
                pieChartViewModel.setRecyclerView(new ColorNameAdapter(getContext(), pieHelpers));

            }
        });

        // The order of the addAdapter calls sets the row order: the chart first, then the
        // per-customer list.
        mergeRecycleAdapter.addAdapter(pieSingleItemAdapter);
        mergeRecycleAdapter.addAdapter(nameValueAdapter);
        recyclerView.setAdapter(mergeRecycleAdapter);
        return view;
    }

}
