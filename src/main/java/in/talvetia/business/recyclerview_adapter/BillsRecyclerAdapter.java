/*
 * Shows a list of bills or estimates in a RecyclerView, optionally preceded by a summary header
 * with totals and a paid-percentage bar. The constructor keeps the given list as the displayed
 * list and copies it as the full set. Every filter method clears the displayed list, refills it
 * from that copy, zeros the running totals, recomputes them with calculateData and notifies the
 * view. Rows run from the end of the list backwards, mapped through SizeOfList, which getItemCount
 * sets. The static BillsFragment.isBill flag chooses bill or estimate wording, and taps open
 * receipt, report or bill-editing screens.
 */
package in.talvetia.business.recyclerview_adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;

import in.talvetia.business.BillReceiptActivity;
import in.talvetia.business.CreateBillActivity;
import in.talvetia.business.EstimatesActivity;
import in.talvetia.business.R;
import in.talvetia.business.ReportActivity;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.adapter.ViewHolderFactory;
import in.talvetia.business.fragment.BillsFragment;
import in.talvetia.business.model.holder.AdViewModel;
import in.talvetia.business.model.holder.AnalyticsModel;
import in.talvetia.business.model.holder.BillModel;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.BillingInfo;
import in.talvetia.business.model.object.CustomerEb;
import in.talvetia.business.model.object.PaymentDetails;
import in.talvetia.business.model.object.PeopleEb;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class BillsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity context;
    Resources resources;
    /**
     * Captured once in init; due-date ages and today's date in the filters are measured against
     * this moment, so they do not advance while the adapter lives.
     */
    long currentTime;
    String due;

    LayoutInflater inflater;
    /**
     * Displayed list; it is the same list object the caller passed in, and the filter methods
     * clear and refill it, so the caller sees the change.
     */
    List<BillEb> customerDataModelList;
    /**
     * Full set copied once in init; every filter and prepareList rebuild the displayed list from
     * it, so items added to the displayed list after construction are dropped by the next filter.
     */
    List<BillEb> secondCustomerDataModelList = new ArrayList<>();

    private final int BILLS = 5;
    private final int ANALYTICS = 10;
    /**
     * Item count last returned by getItemCount, including the header slot when shown;
     * onBindViewHolder uses it to map positions to list indices.
     */
    int SizeOfList;
    /**
     * Formats the paid percentage with at most two decimals, e.g. 33.3333 becomes 33.33 and 50.0
     * becomes 50.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.##");
    private BillsInfo billsInfo;
    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;
    /**
     * Running totals over non-canceled bills with payment details; calculateData only adds to
     * them, so each caller zeros them first.
     */
    public double totalAmount = 0;
    public double paidAmount = 0;
    public double dueAmount = 0;
    public double tax = 0;
    public double discount = 0;
    public double totalQuantity = 0;
    /**
     * Assigned, not summed, from the displayed list size, so it also counts canceled bills and
     * bills without payment details; being a double it prints as e.g. 3.0 in the summary.
     */
    public double numberOfBills = 0;
    /**
     * When true, adapter position 0 is the summary header and bills start at position 1.
     */
    private boolean isAnalyticsVisible = true;
    /**
     * Lower-cased text of the last search or status filter; rows pass its match position and
     * length to Utility.colorfullText to mark the match.
     */
    String matching = "";
    Utility utility;

    public BillsRecyclerAdapter() {

    }

    /**
     * Totals are computed at once from the initial list, which relies on the total fields still
     * being zero.
     */
    public BillsRecyclerAdapter(Activity context, List<BillEb> customerDataModelList) {
        init(context, customerDataModelList);
        calculateData(customerDataModelList, billsInfo);
    }

    public BillsRecyclerAdapter(Activity context, List<BillEb> customerDataModelList, boolean isAnalyticsVisible) {
        init(context, customerDataModelList);
        calculateData(customerDataModelList, billsInfo);
        // Set after the totals are computed; it only changes the layout, not the sums.
        this.isAnalyticsVisible = isAnalyticsVisible;
    }

    public boolean isAnalyticsVisible() {
        return isAnalyticsVisible;
    }

    /**
     * Nothing is notified here, so the flag takes effect the next time the RecyclerView asks for
     * the count and the view types.
     */
    public void setAnalyticsVisible(boolean analyticsVisible) {
        isAnalyticsVisible = analyticsVisible;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // ANALYTICS: analytics header, BILL: bill row, AD_VIEW: ad
        if (viewType == ViewHolderFactory.TYPE.ANALYTICS) {
            holder = new AnalyticsModel(inflater, parent);
        } else if (viewType == ViewHolderFactory.TYPE.BILL) {
            View view = inflater.inflate(R.layout.view_bill_row, parent, false);
            view.setBackgroundResource(mBackground);
            holder = new BillModel(inflater, parent);
        } else if (viewType == ViewHolderFactory.TYPE.AD_VIEW) {
            holder = new AdViewModel(inflater, parent);
        }
        return holder;
    }




    @Override
    public int getItemViewType(int position) {
        int viewType = -1;
        if (position == 0 && isAnalyticsVisible) {
            viewType = ViewHolderFactory.TYPE.ANALYTICS;
        } else {
            viewType = ViewHolderFactory.TYPE.BILL;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ViewHolderFactory.TYPE.ANALYTICS:
                AnalyticsModel analyticsModel = (AnalyticsModel) holder;
                // The header text is the HTML summary from updateValue, so it reflects the totals
                // as of the last filter.
                analyticsModel.textView.setText(Html.fromHtml(updateValue()));
                analyticsModel.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, ReportActivity.class));
                    }
                });
                // Worked example: totalAmount 200 and paidAmount 50 give 25, so the paid bar is a
                // quarter of 66 dp tall, anchored at the bottom, and reads 25%.
                double paidPercent = paidAmount / totalAmount * 100;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Utility.convertDpToPixel(66, context) * paidPercent / 100));
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                analyticsModel.paidTextView.setText(decimalFormat.format(paidPercent) + "%");
                analyticsModel.paidTextView.setLayoutParams(params);

                break;
            case ViewHolderFactory.TYPE.BILL:
                final BillModel model = (BillModel) holder;
                // Rows run from the end of the list backwards. With the header and 3 bills,
                // SizeOfList is 4, so position 1 maps to index 2 and position 3 to index 0;
                // without the header, SizeOfList is 3 and position 0 maps to index 2.
                final int index;
                if (isAnalyticsVisible) {
                    index = SizeOfList - (position + 1);
                } else {
                    index = SizeOfList - position - 1;
                }
                final BillEb dataModel = customerDataModelList.get(index);
                final PaymentDetails paymentDetails = dataModel.getPaymentDetails();
                final BillingInfo billingInfo = dataModel.getBillingInfo();
                // Cleared first, since not every bill below sets it and holders are reused.
                model.dueAndPaidTextView.setText("");
                // Bills with no payment details or a zero total hide the amount line entirely.
                if (paymentDetails != null && paymentDetails.getTotalPrice() > 0) {
                    String price = Utility.getInPriceFormat(paymentDetails.getTotalPrice());
                    String dueAmount = Utility.getInPriceFormat(paymentDetails.getDueAmount());
                    String PaidOrDueAMount = "<strong>" + price + "</strong> ";
                    if (billingInfo != null && billingInfo.isCanceled()) {
                        PaidOrDueAMount = PaidOrDueAMount + ", <font color=#F44336> canceled</font>";
                    }
                    // With a balance left, the amount line becomes total / due in red, and the
                    // second line shows the status, an overdue marker and the due, delivery or
                    // expiry date.
                    if (paymentDetails.getDueAmount() > 0) {
                        if (billingInfo != null && billingInfo.getDueDate() != null) {
                            String overdueText = "";
                            // Bills say Due, or Delivery when the date is a delivery date;
                            // estimates say Expiry.
                            String expire = "Due";
                            if (BillsFragment.isBill) {
                                if (billingInfo.isADeliveryDate()) {
                                    expire = "Delivery";
                                }
                            } else {
                                expire = "Expiry";
                            }
                            // Positive once the due date has passed; toDays truncates, so 47 hours
                            // gives 1 day.
                            long time = currentTime - Utility.getTimeStampFromDateString(billingInfo.getDueDate());
                            long days = TimeUnit.MILLISECONDS.toDays(time);
                            // Only bills more than one whole day past the date get a marker, e.g.
                            // an unpaid due date three days back reads OVERDUE ( 3 days ) /.
                            if (days > 1 & BillsFragment.isBill) {
                                if (BillsFragment.isBill) {
                                    if (billingInfo.isADeliveryDate()) {
                                        overdueText = "UNDELIVERED ";
                                    } else {
                                        overdueText = "OVERDUE ";
                                    }
                                } else {
                                    overdueText = "EXPIRED";
                                }
                                overdueText = overdueText + "( " + days + " days ) /";
                            }
                            String BillStatus = "";
                            if (billingInfo.getBillStatus() != null) {
                                BillStatus = billingInfo.getBillStatus() + "<br>";
                            }
                            if (BillStatus != null && dataModel.getStatus() != null) {
                                // For estimates the bill status is replaced by the upper-cased
                                // estimate status, colored from ESTIMATE_STRING_COLOR_MAP.
                                if (!BillsFragment.isBill) {
                                    BillStatus = "<strong><font color=" + EstimatesActivity.ESTIMATE_STRING_COLOR_MAP.get(dataModel.getStatus().toUpperCase())
                                            + ">" + dataModel.getStatus().toUpperCase() + "</font>.</strong> ";
                                }
                                // The date line is only set when the bill has a status; otherwise
                                // it stays blank from the reset above.
                                model.dueAndPaidTextView.setText(Html.fromHtml(BillStatus + "<font color=#F44336> <strong>" + overdueText + " </strong></font>" + expire + " Date " + billingInfo.getDueDate()));
                            }

                        }
                        PaidOrDueAMount = PaidOrDueAMount + "<font color=#999999> / </font><font color=#F44336> " + dueAmount + "</font>";

                    } else {
                        // Fully paid: the second line shows the status and then the billing date
                        // as the paid date.
                        if (billingInfo != null && billingInfo.getBillingDate() != null) {
                            String BillStatus = "";
                            if (billingInfo.getBillStatus() != null) {
                                BillStatus = billingInfo.getBillStatus() + "\n";
                            }
                            if (BillStatus != null && dataModel.getStatus() != null) {
                                if (!BillsFragment.isBill) {
                                    BillStatus = "<strong><font color=" + EstimatesActivity.ESTIMATE_STRING_COLOR_MAP.get(dataModel.getStatus().toUpperCase())
                                            + ">" + dataModel.getStatus().toUpperCase() + "</font>.</strong> ";
                                }
                                model.dueAndPaidTextView.setText(Html.fromHtml(BillStatus) + "Paid on " + billingInfo.getBillingDate());
                            }

                        }
                    }
                    model.BillTV.setVisibility(View.VISIBLE);
                    model.BillTV.setText(Html.fromHtml(PaidOrDueAMount));
                } else {
                    //Found no payment Details
                    model.BillTV.setVisibility(View.GONE);
                }
                model.BillNo.setVisibility(View.VISIBLE);
                if (dataModel.getBillNumber() != null) {

                    // The bill number is shown with the current search text marked where it
                    // occurs.
                    String billNo = "" + Utility.colorfullText(dataModel.getBillNumber().toString(), dataModel.getBillNumber().toString().toLowerCase().indexOf(matching), matching.length());
                    model.BillNo.setText(billNo);
                }
                if (dataModel.getCustomerEb() != null) {
                    // The title falls back in order: name, then phone, then email, then the
                    // literal UnKnown; the first letter of the chosen text, upper-cased, fills the
                    // round title view.
                    String BillTitle = "UnKnown";
                    PeopleEb peopleEb = dataModel.getCustomerEb().getPeopleEb();
                    if (peopleEb != null && peopleEb.getName() != null && !peopleEb.getName().equals("")) {
                        BillTitle = peopleEb.getName();
                        model.phoneNoTextView.setText(Utility.colorfullText(peopleEb.getName(), peopleEb.getName().toLowerCase().indexOf(matching), matching.length()));
                    } else if (peopleEb != null && peopleEb.getPhone() != null && !peopleEb.getPhone().equals("")) {
                        BillTitle = peopleEb.getPhone();
                        model.phoneNoTextView.setText(Utility.colorfullText(peopleEb.getPhone(), peopleEb.getPhone().toLowerCase().indexOf(matching), matching.length()));
                    } else if (peopleEb != null && peopleEb.getEmail() != null && !peopleEb.getEmail().equals("")) {
                        BillTitle = peopleEb.getEmail();
                        model.phoneNoTextView.setText(Utility.colorfullText(peopleEb.getEmail(), peopleEb.getEmail().toLowerCase().indexOf(matching), matching.length()));
                    } else {
                        model.phoneNoTextView.setText(BillTitle);
                    }
                    model.titleTextView.setTitleText(BillTitle.substring(0, 1).toUpperCase());
                    model.titleTextView.setBackgroundColor(Color.parseColor("#CCCCCC"));
                    // Tapping the initial opens the Edit / New Bill dialog for this bill.
                    model.titleTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAdditionalOptions(dataModel);
                        }
                    });
                    model.BillNo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_send, 0, 0, 0);
                } else {
                    // A bill without a customer must not keep the last bound bill's customer.
                    model.phoneNoTextView.setText("");
                    model.titleTextView.setTitleText("");
                    model.titleTextView.setOnClickListener(null);
                }

                // The billing date is shown with the search match marked, or hidden when the bill
                // has none.
                if (billingInfo != null && billingInfo.getBillingDate() != null) {
                    model.DateTV.setVisibility(View.VISIBLE);
                    model.DateTV.setText(Utility.colorfullText(billingInfo.getBillingDate(), billingInfo.getBillingDate().toLowerCase().indexOf(matching), matching.length()));
                } else {
                    model.DateTV.setVisibility(View.GONE);
                }
                // Passes the index in the current, possibly filtered, list rather than the adapter
                // position; the result returns to the activity under request code 121.
                final int bill_position = index;
                model.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BillReceiptActivity.class);
                        intent.putExtra("key", dataModel.getKey());
                        intent.putExtra("isBill", BillsFragment.isBill);
                        intent.putExtra("position", bill_position);
                        context.startActivityForResult(intent, 121);
                        context.overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    }
                });
                break;
            case ViewHolderFactory.TYPE.AD_VIEW:
                AdViewModel adModel = (AdViewModel) holder;
                // Each bind of an ad row issues a fresh ad request.
                AdRequest adRequest = new AdRequest.Builder().build();
                adModel.adView.loadAd(adRequest);
        }
    }




    /**
     * Adds each non-canceled bill's amounts into the totals, deriving paid as total minus due.
     * E.g. a bill of 100 with 40 due, a fully paid 50 and a canceled 80 give total 150, paid 110
     * and due 40. Every bill with payment details must also carry billing info, since the canceled
     * flag is read from it.
     */
    private void calculateData(List<BillEb> customerDataModelList, BillsInfo billsInfo) {
        for (int i = 0; i < customerDataModelList.size(); i++) {
            BillEb dataModel = customerDataModelList.get(i);
            PaymentDetails paymentDetails = dataModel.getPaymentDetails();
            if (paymentDetails != null) {
                if (!dataModel.getBillingInfo().isCanceled()) {
                    totalAmount = totalAmount + paymentDetails.getTotalPrice();
                    paidAmount = paidAmount + (paymentDetails.getTotalPrice() - paymentDetails.getDueAmount());
                    dueAmount = dueAmount + paymentDetails.getDueAmount();
                    discount = discount + paymentDetails.getTotalDiscount();
                    tax = tax + paymentDetails.getTotalTax();
                    totalQuantity += dataModel.getTotalQuantity();
                }
            }
        }
        // Counts every displayed bill, including the canceled ones skipped above.
        numberOfBills = this.customerDataModelList.size();
        // The returned string is not kept; the header calls updateValue again when it is bound.
        updateValue();
    }

    /**
     * Must run before calculateData, which reads the list fields; the full-set copy is taken here
     * once.
     */
    private void init(Activity context, List<BillEb> customerDataModelList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.customerDataModelList = customerDataModelList;
        this.secondCustomerDataModelList.addAll(this.customerDataModelList);
        utility = new Utility(context);
        resources = this.context.getResources();
        currentTime = System.currentTimeMillis();
        due = resources.getString(R.string.due);
        mBackground = mTypedValue.resourceId;
    }

    @Override
    public int getItemCount() {
        if (isAnalyticsVisible) {
            SizeOfList = customerDataModelList.size() + 1;
        } else {
            SizeOfList = customerDataModelList.size();
        }
        return SizeOfList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Search filter: empty text restores every bill; otherwise it keeps bills whose name, phone,
     * email, billing date, number or status contains the text, ignoring case.
     */
    public void filter(String text) {
        text = text.toLowerCase(Locale.getDefault());
        matching = text;
        // Same reset pattern in every filter: empty the displayed list and zero the sums before
        // calculateData adds to them again.
        customerDataModelList.clear();
        totalAmount = 0;
        paidAmount = 0;
        dueAmount = 0;
        tax = 0;
        discount = 0;
        totalQuantity = 0;
        if (text.length() == 0) {
            customerDataModelList.addAll(secondCustomerDataModelList);
        } else {
            for (BillEb billEb : secondCustomerDataModelList) {
                if (isThisContainInTHisItem(billEb, text)) {
                    customerDataModelList.add(billEb);
                }
            }
        }
        calculateData(customerDataModelList, billsInfo);
        notifyDataSetChanged();
    }

    /**
     * Keeps bills whose overall status equals the text ignoring case, e.g. paid matches PAID but
     * not UNPAID; empty text restores all. Every bill in the full set needs a non-null status
     * here.
     */
    public void filterStatus(String text) {

        text = text.toLowerCase(Locale.getDefault());
        matching = text;
        customerDataModelList.clear();
        totalAmount = 0;
        paidAmount = 0;
        dueAmount = 0;
        tax = 0;
        discount = 0;
        totalQuantity = 0;
        if (text.length() == 0) {
            customerDataModelList.addAll(secondCustomerDataModelList);
        } else {
            for (BillEb billEb : secondCustomerDataModelList) {
                if (billEb.getStatus().equalsIgnoreCase(text)) {
                    customerDataModelList.add(billEb);
                }
            }
        }
        calculateData(customerDataModelList, billsInfo);
        notifyDataSetChanged();
    }

    /**
     * isDueRecord true keeps bills with a balance; false keeps bills fully paid with a positive
     * paid amount, so a bill with nothing paid and nothing due fits neither.
     */
    public void filter(boolean isDueRecord, boolean isBothDue) {
        customerDataModelList.clear();
        totalAmount = 0;
        paidAmount = 0;
        dueAmount = 0;
        tax = 0;
        discount = 0;
        totalQuantity = 0;
        for (BillEb billEb : secondCustomerDataModelList) {
            if (isDueRecord) {
                if (billEb != null && billEb.getPaymentDetails() != null && billEb.getPaymentDetails().getDueAmount() > 0) {
                    customerDataModelList.add(billEb);
                }
            } else {
                if (billEb != null && billEb.getPaymentDetails() != null && billEb.getPaymentDetails().getDueAmount() == 0 && billEb.getPaymentDetails().getPaidAmount() > 0) {
                    customerDataModelList.add(billEb);
                }
            }
        }
        calculateData(customerDataModelList, billsInfo);
        notifyDataSetChanged();
    }

    /**
     * Bills are only kept when isDueRecord is true and they have a balance; position picks due
     * today (1), due in the future (2) or past due (3), and any other position leaves the list
     * empty.
     */
    public void filter(boolean isDueRecord, int position) {
        customerDataModelList.clear();
        totalAmount = 0;
        paidAmount = 0;
        dueAmount = 0;
        tax = 0;
        discount = 0;
        totalQuantity = 0;
        // Today's date as a string, matched as a substring of each due date for position 1.
        String todayTimeStamp = Utility.convertLongIntoDateString(currentTime);
        Log.i("Today", todayTimeStamp);
        for (BillEb billEb : secondCustomerDataModelList) {
            if (isDueRecord && billEb.getPaymentDetails().getDueAmount() > 0) {
                switch (position) {
                    case 1:
                        Log.i("Due Date", billEb.getBillingInfo().getDueDate());
                        if (billEb != null && billEb.getBillingInfo() != null &&
                                billEb.getBillingInfo().getDueDate().contains(todayTimeStamp)) {
                            customerDataModelList.add(billEb);
                        }
                        break;
                    case 2:
                        long time = currentTime - Utility.getTimeStampFromDateString(billEb.getBillingInfo().getDueDate());
                        // Negative means the due date is still ahead of currentTime.
                        if (time < 0) {
                            customerDataModelList.add(billEb);
                        }
                        break;
                    case 3:
                        time = currentTime - Utility.getTimeStampFromDateString(billEb.getBillingInfo().getDueDate());
                        if (time > 0) {
                            customerDataModelList.add(billEb);
                        }
                        break;
                }

            }
        }
        calculateData(customerDataModelList, billsInfo);
        notifyDataSetChanged();
    }

    /**
     * A missing customer, person or field counts as an empty string, so only present values can
     * match; the text is expected already lower-cased.
     */
    private boolean isThisContainInTHisItem(BillEb billEb, String text) {
        CustomerEb customerEb = billEb.getCustomerEb();
        PeopleEb peopleEb = null;
        if (customerEb != null) {
            peopleEb = customerEb.getPeopleEb();
        }
        String names = "";
        String phone = "";
        String email = "";
        if (customerEb != null && peopleEb != null) {
            names = peopleEb.getName() != null ? peopleEb.getName() : "";
            phone = peopleEb.getPhone() != null ? peopleEb.getPhone() : "";
            email = peopleEb.getEmail() != null ? peopleEb.getEmail() : "";
        }
        String billNo = billEb.getBillNumber() != null ? billEb.getBillNumber().toString() : "";
        String date = billEb.getBillingInfo() != null && billEb.getBillingInfo().getBillingDate() != null ? billEb.getBillingInfo().getBillingDate() : "";
        String status = billEb.getBillingInfo() != null && billEb.getBillingInfo().getBillStatus() != null ? billEb.getBillingInfo().getBillStatus() : "";
        return names.toLowerCase(Locale.getDefault()).contains(text) || phone.toLowerCase(Locale.getDefault()).contains(text) || email.toLowerCase(Locale.getDefault()).contains(text) ||
                date.toLowerCase(Locale.getDefault()).contains(text) || billNo.toLowerCase(Locale.getDefault()).contains(text) || status.toLowerCase(Locale.getDefault()).contains(text);

    }

    /**
     * Restores the full set and its totals without clearing matching, so rows keep marking the
     * last search text.
     */
    public void prepareList() {
        customerDataModelList.clear();
        customerDataModelList.addAll(secondCustomerDataModelList);
        totalAmount = paidAmount = dueAmount = tax = discount = totalQuantity = 0;
        calculateData(customerDataModelList, billsInfo);
        notifyDataSetChanged();
    }

    /**
     * Builds the colored HTML summary for the header: total, paid / due, tax / discount and bills
     * / quantity, with amounts formatted by Utility.getInPriceFormat.
     */
    public String updateValue() {
        return "<font color=#B3000000>Total , Amount" +
                "        :</font>"+
                "<strong><font color=#333333> " + Utility.getInPriceFormat(totalAmount) + "</strong><br>" +
                "</font><font color=#B3000000>Paid  /  Due :</font>" +
                "<strong><font color=#4CAF50> " + Utility.getInPriceFormat(paidAmount) +
                "</font> / " +
                "<font color=#F44336>" + Utility.getInPriceFormat(dueAmount) + "</font></strong>" +
                "<br>" +
                "<font color=#B3000000>Tax / Discount :  </font>" +
                "<strong><font color=#B3000000>" + Utility.getInPriceFormat(tax) + " / " +
                Utility.getInPriceFormat(discount) +
                "</font></strong>" +
                "<br>" +
                "<font color=#B3000000>Bills / Quantity :  </font>" +
                "<strong><font color=#333333>" + numberOfBills + " / " + totalQuantity + "</font></strong>";
    }

    /**
     * Same four lines without font colors, though the labels keep strong and br tags.
     */
    public String updateValueWithoutHtml() {
        return "<strong>Total , Amount" +
                "        :</strong>" +
                "" + Utility.getInPriceFormat(totalAmount) + "<br>" +
                "<strong>Paid  /  Due :</strong> " + Utility.getInPriceFormat(paidAmount) +
                " / " +
                "" + Utility.getInPriceFormat(dueAmount) + "" +
                "<br>" +
                "<strong>Tax / Discount : </strong>" +
                "" + Utility.getInPriceFormat(tax) + " / " +
                Utility.getInPriceFormat(discount) +
                "" +
                "<br>" +
                "<strong>Bills / Quantity :</strong>  " +
                "" + numberOfBills + " / " + totalQuantity + "";
    }

    /**
     * Callback with a single method that takes a detail string.
     */
    public interface BillsInfo {
        void updateDetail(String detail);
    }

    /**
     * Both choices open CreateBillActivity: Edit passes the bill key and the isBill flag, and New
     * Bill passes only the customer key when the bill has one. CLOSE dismisses the dialog without
     * starting anything.
     */
    public void showAdditionalOptions(final BillEb billModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String[] options = new String[]{"Edit", "New Bill"};
        final Intent billDetailIntent = new Intent(context, CreateBillActivity.class);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        billDetailIntent.putExtra("key", billModel.getKey());
                        billDetailIntent.putExtra("isBill", BillsFragment.isBill);
                        break;
                    case 1:
                        if (billModel.getCustomerEb() != null && billModel.getCustomerEb().getKey() != null) {
                            billDetailIntent.putExtra("customer_key", billModel.getCustomerEb().getKey());
                        }
                        break;
                    case 3:
                        billDetailIntent.putExtra("key", billModel.getKey());
                        break;
                }
                context.startActivity(billDetailIntent);
                context.overridePendingTransition(R.anim.left_in, R.anim.left_out);

            }
        });
        builder.setNeutralButton("CLOSE", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
