/*
 * Builds list rows that summarize analytics records, in reverse of list order. getCount caches the
 * list size in SizeOfList and getView reads the record at SizeOfList minus position minus one, so
 * both must see the same list size. Each row gets an HTML summary of totals, an optional date, and
 * a bar whose height and label show the paid share of paid plus due. Each row view is tagged with
 * a CustomerBillModel holding its three TextViews, so a recycled row skips the lookups.
 */
package in.talvetia.business.adapter;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.talvetia.business.R;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.model.AnalyticsDataModel;
import in.talvetia.business.model.CustomerBillModel;

import java.text.DecimalFormat;
import java.util.List;

public class AnalyticsListAdapter extends BaseAdapter {
    /**
     * Set by each getCount call and read by getView to reverse the index; with 5 records, position
     * 0 shows index 4 and position 4 shows index 0.
     */
    int SizeOfList;
    LayoutInflater inflater;
    Context context;
    private int tag;
    /**
     * Shows at most two decimals and drops trailing zeros, so 75.0 prints as 75 and 66.666 as
     * 66.67.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.##");
    List<AnalyticsDataModel> analyticsDataModelList;
    private int ViewId;
    Utility utility;

    public AnalyticsListAdapter(Context context, List<AnalyticsDataModel> analyticsDataModelList, int ViewId) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.analyticsDataModelList = analyticsDataModelList;
        this.ViewId = ViewId;
        utility = new Utility(context);
    }

    @Override
    public int getCount() {
        SizeOfList = analyticsDataModelList.size();
        return SizeOfList;
    }

    @Override
    public Object getItem(int position) {

        // Returns the position itself, not the record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        TextView phoneNoTextView, dateTV;
        TextView billTV;
        CustomerBillModel model;
        try {
            // Items are shown in reverse order
            AnalyticsDataModel analyticsDataModel = analyticsDataModelList.get(SizeOfList - (position + 1));

            try {
                if (view != null) {
                    // Recycled rows were tagged with their holder when first inflated, so the cast
                    // finds the same three TextViews.
                    model = (CustomerBillModel) view.getTag();
                    phoneNoTextView = model.getPhoneNoTextView();
                    dateTV = model.getDateTV();
                    billTV = model.getBillTV();
                } else {

                    view = inflater.inflate(ViewId, null);

                    view.setTag(tag);
                    phoneNoTextView = (TextView) view.findViewById(R.id.text);
                    dateTV = (TextView) view.findViewById(R.id.dateTV);
                    billTV = (TextView) view.findViewById(R.id.paid_text_view);
                    model = new CustomerBillModel(phoneNoTextView, dateTV, billTV);
                    // Replaces the integer tag set above, so later getView calls can cast the tag
                    // back to the holder.
                    view.setTag(model);
                }

                String totalAmount = utility.getInPriceFormat(analyticsDataModel.getTotalAmout());
                String paidAmount = utility.getInPriceFormat(analyticsDataModel.getTotalPaid());
                String dueAmount = utility.getInPriceFormat(analyticsDataModel.getTotalDue());
                String tax = utility.getInPriceFormat(analyticsDataModel.getTotalTax());
                String discount = utility.getInPriceFormat(analyticsDataModel.getTotalDiscount());
                String billCount = analyticsDataModel.getTotalNumberOfBills() + "";
                String item = analyticsDataModel.getNoOfItems() + "";
                String summary = "<font color=#B3000000>Total , Amount        :</font><font color=#333333> " + totalAmount + "<br></font>"
                        + "<font color=#B3000000>Paid  /  Due :</font><font color=#4CAF50> " + paidAmount + "</font> / <font color=#F44336>" + dueAmount + "</font><br>"

                        + "<font color=#B3000000>Tax / Discount :  </font>" + "<font color=#B3000000>" + tax + " / " + discount + "</font><br>"
                        + "<font color=#B3000000>Bills / Quantity :  </font><font color=#333333>" + billCount + " / " + item + "</font>";

                // Html.fromHtml turns the font and br tags into colored, multi-line text.
                phoneNoTextView.setText(Html.fromHtml(summary));

                // Visibility is set in both branches because a recycled row may still show the
                // previous record's date.
                if (analyticsDataModel.getDate() != null && !analyticsDataModel.getDate().isEmpty()) {
                    dateTV.setVisibility(View.VISIBLE);
                    dateTV.setText(analyticsDataModel.getDate());
                } else
                    dateTV.setVisibility(View.GONE);

                FrameLayout.LayoutParams params;
                // Share of the combined paid and due amounts that is paid, on a 0 to 100 scale.
                double paidAmountPer = (analyticsDataModel.getTotalPaid() / (analyticsDataModel.getTotalPaid() + analyticsDataModel.getTotalDue())) * 100;

                int paidHeight;
                // Paid bar height is the paid percentage of 80dp
                paidHeight = (int) ((Utility.convertDpToPixel(80, context)) * paidAmountPer / 100);
                // Full-width bar of the computed height; bottom gravity anchors it to the bottom
                // of its FrameLayout parent so it grows upward, e.g. 75 percent gives 60dp of the
                // 80dp.
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, paidHeight);
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                billTV.setText(decimalFormat.format(paidAmountPer) + "%");

                billTV.setLayoutParams(params);
                tag++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

}
