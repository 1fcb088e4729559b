/*
 * Builds a BillEb from the totals passed in, the items held in the SELECTED_ITEM store and the
 * form fields, and writes it to the BILLS or ESTIMATE store. onCreate sets up the form from saved
 * settings, then from the stored bill when editing, then from a "customer_key" extra if no
 * customer came from that bill. buildBill is the single place the record is assembled, used for
 * both the temporary preview record and saveBill. When editing, the stored BillingInfo is reused,
 * so fields buildBill does not set keep their stored values. saveBill may also take stock out, and
 * it clears the draft and returns the key.
 */
package in.talvetia.business;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import in.talvetia.business.Util.BillUtility;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.DbName;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.fragment.SuccessOfBillFragment;
import in.talvetia.business.interfaces.ItemPeClick;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.BillNumber;
import in.talvetia.business.model.object.BillingInfo;
import in.talvetia.business.model.object.CustomerEb;
import in.talvetia.business.model.object.ItemEb;
import in.talvetia.business.model.object.PaymentDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

/**
 * Last step of creating or editing a bill or estimate. CreateBillActivity passes the totals as
 * extras and the chosen items through the SELECTED_ITEM store; here the customer, due terms,
 * extra charges and payment are added, and the bill is saved under a new key (or its own key when
 * editing). Preview shows it in BillPreviewActivity first, from a temporary "preview" record, and
 * saves it when that screen reports a save or share (result code 5). After saving, the success
 * screen opens and CreateBillActivity gets a result with data, which makes it close.
 */
public class SaveAndShareBillActivity extends BaseActivity {

    /**
     * Request codes for the customer picker and the preview screen, told apart in
     * onActivityResult.
     */
    private static final int GET_CUSTOMER = 1;
    private static final int PREVIEW = 2;
    /**
     * BillPreviewActivity deletes this key from the BILLS store when it closes.
     */
    private static final String PREVIEW_KEY = "preview";
    /**
     * One day in milliseconds, 86,400,000; built from 24L so this product, and terms days times
     * DAY later, are computed in long.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    Utility utility;
    SnappyDbUtil snappyDbUtil;
    boolean isBill;
    boolean isEditable;
    String billKey;
    String store;
    /**
     * Taken from the extras, where a missing one reads as 0.0. totalDiscount holds only the items'
     * own discounts, before any discount typed on the total.
     */
    double totalAmount, totalTax, totalDiscount, quantity;
    /**
     * The stored bill when editing, else null.
     */
    BillEb billEb;
    BillNumber billNumber;
    CustomerEb customerEb;
    /**
     * Due or expiry moment in epoch milliseconds; shown by setTermsText and stored as a date
     * string by buildBill.
     */
    long dueTime;
    boolean isDefaultPaid;
    String[] paymentMethods;
    /**
     * Null when the status spinner is hidden; buildBill and fillFromStoredBill check it to know
     * whether a status is in use.
     */
    String[] statusList;

    TextView customerTextView, termsTextView;
    EditText shippingEditText, adjustmentEditText, discountEditText, paidEditText, orderNumberEditText, salesPersonEditText;
    Spinner paymentModeSpinner, statusSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_and_share_bill);
        utility = new Utility(this);
        snappyDbUtil = new SnappyDbUtil();

        Bundle extras = getIntent().getExtras();
        totalAmount = extras.getDouble("totalAmount");
        totalTax = extras.getDouble("totalTax");
        totalDiscount = extras.getDouble("totalDiscount");
        quantity = extras.getDouble("quantity");
        // Without the extra the screen works on a bill; isEditable false means a new record is
        // made even if a key is passed.
        isBill = extras.getBoolean("isBill", true);
        isEditable = extras.getBoolean("isEditable", false);
        billKey = extras.getString("key");
        store = isBill ? DbName.BILLS.name() : DbName.ESTIMATE.name();

        if (isEditable && billKey != null) {
            billEb = (BillEb) snappyDbUtil.getObjectFromKey(billKey, store, BillEb.class);
        }
        // An edited bill keeps its number; otherwise the next bill or estimate number is taken.
        if (billEb != null && billEb.getBillNumber() != null) {
            billNumber = billEb.getBillNumber();
        } else {
            billNumber = isBill ? Utility.getBillNumber() : Utility.getEstimateNumber();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(isBill ? R.string.invoice_bill : R.string.estimate) + " " + billNumber);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.bill_total_text_view)).setText("Items: " + Utility.formatFloat(quantity)
                + "   Sub total: " + Utility.getInPriceFormat(totalAmount)
                + "\nTax: " + Utility.getInPriceFormat(totalTax)
                + "   Discount: " + Utility.getInPriceFormat(totalDiscount));

        customerTextView = (TextView) findViewById(R.id.bill_customer_text_view);
        termsTextView = (TextView) findViewById(R.id.bill_terms_text_view);
        shippingEditText = (EditText) findViewById(R.id.bill_shipping_edit_text);
        adjustmentEditText = (EditText) findViewById(R.id.bill_adjustment_edit_text);
        discountEditText = (EditText) findViewById(R.id.bill_discount_edit_text);
        paidEditText = (EditText) findViewById(R.id.bill_paid_edit_text);
        orderNumberEditText = (EditText) findViewById(R.id.bill_order_number_edit_text);
        salesPersonEditText = (EditText) findViewById(R.id.bill_sales_person_edit_text);
        paymentModeSpinner = (Spinner) findViewById(R.id.bill_payment_mode_spinner);
        statusSpinner = (Spinner) findViewById(R.id.bill_status_spinner);

        // The billing settings decide which extra charges can be added.
        shippingEditText.setVisibility(utility.getSavedBoolean(EbKeys.IS_SHIPPING_CHARGES_ALLOWED.name(), true) ? View.VISIBLE : View.GONE);
        adjustmentEditText.setVisibility(utility.getSavedBoolean(EbKeys.IS_ADJUSTMENT_CHARGES_ALLOWED.name(), true) ? View.VISIBLE : View.GONE);
        discountEditText.setVisibility(utility.getSavedBoolean(EbKeys.IS_DISCOUNT_ALLOWED.name(), true) ? View.VISIBLE : View.GONE);

        // Payment is recorded for bills only; an empty paid field means paid in full when the
        // setting says bills are paid by default, else nothing paid.
        findViewById(R.id.bill_payment_layout).setVisibility(isBill ? View.VISIBLE : View.GONE);
        isDefaultPaid = utility.getSavedBoolean(EbKeys.IS_DEFAULT_PAID_IN_BILLING.name(), true);
        paidEditText.setHint(isDefaultPaid ? "Paid amount (empty: paid in full)" : "Paid amount (empty: nothing paid)");
        paymentMethods = getResources().getStringArray(R.array.payment_method);
        paymentModeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, paymentMethods));

        Set<String> statusSet = utility.getSavedStringSet(EbKeys.BILL_STATUS_LIST.name());
        // The status list is offered only for bills, only when the setting is on and only when at
        // least one status is saved.
        if (isBill && utility.getSavedBoolean(EbKeys.IS_INCLUDE_BILL_STATUS.name(), false) && statusSet.size() > 0) {
            // Spinner order follows the set's iteration order; restoring a saved status matches by
            // text, so that order does not matter there.
            statusList = statusSet.toArray(new String[statusSet.size()]);
            statusSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, statusList));
        } else {
            statusSpinner.setVisibility(View.GONE);
        }

        // Default due moment from the saved terms: for example 15 days gives now plus
        // 1,296,000,000 ms.
        dueTime = System.currentTimeMillis() + BillUtility.newInstance(this).getTermsDays() * DAY;
        termsTextView.setText(BillUtility.newInstance(this).getTermsString());
        // Order matters: the stored bill is applied after the defaults so its due date and
        // customer win, and the customer extra below is used only when no customer came from it.
        if (billEb != null) {
            fillFromStoredBill();
        }
        if (customerEb == null && extras.getString("customer_key") != null) {
            customerEb = (CustomerEb) snappyDbUtil.getObjectFromKey(extras.getString("customer_key"), DbName.CUSTOMER.name(), CustomerEb.class);
            setCustomerText();
        }
        // Runs after any stored due date is applied, so the label shows the final dueTime.
        setTermsText();

        customerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SaveAndShareBillActivity.this, CustomerActivity.class);
                intent.putExtra("isGetCustomer", true);
                // The picked customer comes back in onActivityResult under GET_CUSTOMER.
                startActivityForResult(intent, GET_CUSTOMER);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
        termsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BillUtility billUtility = BillUtility.newInstance(SaveAndShareBillActivity.this);
                billUtility.getTermsSelectionDailog(new ItemPeClick() {
                    @Override
                    public void onItemClick(int position) {
                        // The last term is "Custom": its date is picked.
                        if (position == getResources().getStringArray(R.array.terms_of_dues).length - 1) {
                            // Relies on the custom term being the array's last entry: with five
                            // terms, position 4 opens the date picker.
                            pickDueDate();
                        } else {
                            // A fixed term is counted from now, not from the bill's billing date,
                            // also when editing.
                            dueTime = System.currentTimeMillis() + billUtility.getTermsDays() * DAY;
                            termsTextView.setText(billUtility.getTermsString());
                            setTermsText();
                        }
                    }
                });
            }
        });
        findViewById(R.id.bill_preview_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written under the fixed preview key so BillPreviewActivity can read it by key;
                // previewing saves nothing under a real key.
                snappyDbUtil.saveObjectFromKey(PREVIEW_KEY, store, buildBill(PREVIEW_KEY));
                Intent intent = new Intent(SaveAndShareBillActivity.this, BillPreviewActivity.class);
                intent.putExtra("key", PREVIEW_KEY);
                intent.putExtra("isBill", isBill);
                startActivityForResult(intent, PREVIEW);
            }
        });
        findViewById(R.id.bill_save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBill();
            }
        });
    }

    /**
     * When editing, the form starts from what the stored bill holds.
     */
    private void fillFromStoredBill() {
        // Replaces any customer so the edited bill keeps the one it was saved with.
        customerEb = billEb.getCustomerEb();
        setCustomerText();
        PaymentDetails paymentDetails = billEb.getPaymentDetails();
        if (paymentDetails != null) {
            // Zero charges are left blank so the field shows its hint instead of 0.
            if (paymentDetails.getShippingCharges() != 0)
                shippingEditText.setText(Utility.formatFloat(paymentDetails.getShippingCharges()));
            if (paymentDetails.getAdjustmentPrice() != 0)
                adjustmentEditText.setText(Utility.formatFloat(paymentDetails.getAdjustmentPrice()));
            // The stored discount also holds the items' discounts; only the part on the total is
            // shown here.
            double discountOnTotal = paymentDetails.getTotalDiscount() - totalDiscount;
            // Example: a stored discount of 150 with item discounts of 100 shows 50; a difference
            // of zero or less, as when the items' discounts rose during editing, leaves the field
            // empty.
            if (discountOnTotal > 0)
                discountEditText.setText(Utility.formatFloat(discountOnTotal));
            // Paid is filled even when 0, so saving again keeps the stored amount instead of
            // applying the paid-by-default rule for an empty field.
            paidEditText.setText(Utility.formatFloat(paymentDetails.getPaidAmount()));
            // indexOf gives -1 when the stored mode is not in the current payment_method array;
            // the spinner then stays at its first entry.
            int mode = Arrays.asList(paymentMethods).indexOf(paymentDetails.getPaymentMode());
            if (mode >= 0)
                paymentModeSpinner.setSelection(mode);
        }
        BillingInfo billingInfo = billEb.getBillingInfo();
        if (billingInfo != null) {
            orderNumberEditText.setText(billingInfo.getOrderNumber());
            salesPersonEditText.setText(billingInfo.getSalesPerson());
            // The stored due date string is parsed back to milliseconds so setTermsText and
            // buildBill use it.
            if (billingInfo.getDueDate() != null)
                dueTime = Utility.getTimeStampFromDateString(billingInfo.getDueDate());
            // With the status spinner hidden the stored status is not shown, but it stays on the
            // reused BillingInfo.
            if (statusList != null) {
                int status = Arrays.asList(statusList).indexOf(billingInfo.getBillStatus());
                if (status >= 0)
                    statusSpinner.setSelection(status);
            }
        }
    }

    private void pickDueDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dueTime);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // Calendar.getInstance() carries the current time of day, so the due moment is the
                // picked date at the time the dialog is confirmed; month is zero-based in both
                // DatePicker and Calendar.
                picked.set(year, month, dayOfMonth);
                dueTime = picked.getTimeInMillis();
                termsTextView.setText(BillUtility.newInstance(SaveAndShareBillActivity.this).getTermsString());
                setTermsText();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void setTermsText() {
        String label = isBill ? (utility.getSavedBoolean(EbKeys.IS_DUE_AS_DELIVERY.name(), false) ? "Delivery" : "Due") : "Expiry";
        // Keeps only the first line, the terms name, and replaces any earlier date line. Example:
        // "Net 15\nDue date: X" becomes "Net 15" followed by a new date line with the current
        // dueTime.
        termsTextView.setText(termsTextView.getText().toString().split("\n")[0] + "\n" + label + " date: "
                + Utility.convertLongIntoDateString(dueTime));
    }

    private void setCustomerText() {
        if (customerEb != null && customerEb.getPeopleEb() != null) {
            String name = customerEb.getPeopleEb().getName();
            // TextUtils.isEmpty covers null too, so a customer without a name shows the phone;
            // with no customer the view keeps its layout text.
            customerTextView.setText("Customer: " + (TextUtils.isEmpty(name) ? customerEb.getPeopleEb().getPhone() : name));
        }
    }

    private double getAmount(EditText editText) {
        // A hidden field counts as 0 whatever text it holds, so turning a charge off in settings
        // also drops it from bills edited afterwards.
        return editText.getVisibility() == View.VISIBLE ? Utility.getLongFromPrice(editText.getText().toString()) : 0;
    }

    /**
     * The bill as the form describes it, under the given key.
     */
    private BillEb buildBill(String key) {
        BillEb bill = new BillEb();
        bill.setKey(key);
        bill.setBillNumber(billNumber);
        bill.setIsBill(isBill);
        // An edited bill keeps its stored status; a new one starts as a draft.
        bill.setStatus(billEb != null && billEb.getStatus() != null ? billEb.getStatus() : (isBill ? "Draft" : EstimatesActivity.DRAFT));
        bill.setCustomerEb(customerEb);
        // Read from SELECTED_ITEM on each call, so preview and save both use what
        // CreateBillActivity last stored there.
        bill.setItemEbArrayList(snappyDbUtil.getArrayOfObjectFromKeys(DbName.SELECTED_ITEM.name(), ItemEb.class));
        bill.setTotalQuantity(quantity);

        PaymentDetails paymentDetails = new PaymentDetails();
        paymentDetails.setSubTotalAmount(totalAmount);
        paymentDetails.setTotalTax(totalTax);
        // Item discounts plus the discount typed on the total, the sum that fillFromStoredBill
        // splits again.
        paymentDetails.setTotalDiscount(totalDiscount + getAmount(discountEditText));
        paymentDetails.setShippingCharges(getAmount(shippingEditText));
        paymentDetails.setAdjustmentPrice(getAmount(adjustmentEditText));
        paymentDetails.setExtraPriceName1("Shipping Charges");
        paymentDetails.setExtraPriceName2("Adjustment");
        if (isBill) {
            String paid = paidEditText.getText().toString();
            // Blank or spaces-only input takes getTotalPrice() of these details, read after every
            // amount above is set, when bills default to paid, else 0. Estimates store no paid
            // amount or payment mode.
            paymentDetails.setPaidAmount(paid.trim().length() == 0
                    ? (isDefaultPaid ? paymentDetails.getTotalPrice() : 0)
                    : Utility.getLongFromPrice(paid));
            paymentDetails.setPaymentMode((String) paymentModeSpinner.getSelectedItem());
        }
        bill.setPaymentDetails(paymentDetails);

        // Reusing the stored object keeps fields not set below, such as the first billing date
        // and, with the spinner hidden, the status.
        BillingInfo billingInfo = billEb != null && billEb.getBillingInfo() != null ? billEb.getBillingInfo() : new BillingInfo();
        if (billingInfo.getBillingDate() == null) {
            // The billing date is written once, on first save, with or without time as the setting
            // says.
            boolean withTime = utility.getSavedBoolean(EbKeys.IS_INCLUDE_TIME.name(), false);
            billingInfo.setBillingDate(new SimpleDateFormat(withTime ? Utility.DATE_TIME_FORMAT : Utility.DATE_FORMAT,
                    Locale.getDefault()).format(new Date()));
        }
        billingInfo.setDueDate(Utility.convertLongIntoDateString(dueTime));
        // Only bills can carry a delivery date; estimates always store false.
        billingInfo.setIsADeliveryDate(isBill && utility.getSavedBoolean(EbKeys.IS_DUE_AS_DELIVERY.name(), false));
        if (statusList != null) {
            billingInfo.setBillStatus((String) statusSpinner.getSelectedItem());
        }
        billingInfo.setOrderNumber(orderNumberEditText.getText().toString());
        billingInfo.setSalesPerson(salesPersonEditText.getText().toString());
        // Notes and terms come from the current settings, so editing a bill replaces what it was
        // saved with.
        billingInfo.setCustomerNotes(utility.getSavedString(EbKeys.CUSTOMER_NOTE.name(), "Thank you for your Business."));
        billingInfo.setTermsAndCondition(utility.getSavedString(EbKeys.TERMS_AND_CONDITION.name(), ""));
        bill.setBillingInfo(billingInfo);
        return bill;
    }

    private void saveBill() {
        boolean isNew = billEb == null;
        // Editing overwrites the bill under its own key. If a key was passed but no bill was
        // found, billEb is null and a new key is used.
        String key = isNew ? snappyDbUtil.getNewKey(store) : billKey;
        BillEb bill = buildBill(key);
        // A new bill takes its items out of stock when inventory is tracked.
        if (isNew && isBill && utility.getSavedBoolean(EbKeys.IS_TRACK_INVENTORY.name(), true)) {
            // Only for a new bill, so saving an edit does not take the same items out of stock
            // again.
            takeOutOfStock(bill.getItemEbArrayList());
        }
        snappyDbUtil.saveObjectFromKey(key, store, bill);
        // A new bill is made from the draft, if there was one, so the draft is used up.
        if (isNew) {
            // Destroys the whole DRAFT_BILL store after the bill is written.
            snappyDbUtil.destroyDb(DbName.DRAFT_BILL.name());
        }

        String name = customerEb != null && customerEb.getPeopleEb() != null ? customerEb.getPeopleEb().getName() : null;
        Intent success = ActivityOfaFragment.getIntent(this, ActivityOfaFragment.SUCCESS);
        success.putExtra(SuccessOfBillFragment.BILL_KEY, key);
        success.putExtra(SuccessOfBillFragment.IS_BILL, isBill);
        success.putExtra(SuccessOfBillFragment.INVOICE_No_and_Total, "<strong>" + getString(isBill ? R.string.invoice_bill : R.string.estimate)
                + " " + billNumber + "</strong><br>Total: " + Utility.getInPriceFormat(bill.getPaymentDetails().getTotalPrice()));
        success.putExtra(SuccessOfBillFragment.CUSTOMER_TO, TextUtils.isEmpty(name) ? "" : "To: <strong>" + name + "</strong>");
        // The success screen starts before this one finishes, and the result below carries the
        // saved key.
        startActivity(success);

        Intent data = new Intent();
        data.putExtra("key", key);
        setResult(RESULT_OK, data);
        finish();
    }

    private void takeOutOfStock(ArrayList<ItemEb> soldItems) {
        for (ItemEb sold : soldItems) {
            // Items without a key or not marked for tracking on sale are skipped.
            if (sold.getKey() == null || !sold.isItemForTrackOnSale()) {
                continue;
            }
            ItemEb stored = (ItemEb) snappyDbUtil.getObjectFromKey(sold.getKey(), DbName.ITEMS.name(), ItemEb.class);
            if (stored != null) {
                // No lower bound applies: 2 in stock with a change quantity of 3 stores -1. An
                // item no longer in ITEMS is skipped.
                stored.setStockAvailable(stored.getStockAvailable() - sold.getChangeQuantity());
                snappyDbUtil.saveObjectFromKey(stored.getKey(), DbName.ITEMS.name(), stored);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GET_CUSTOMER:
                // The customer list hands back the picked customer's key with result code 1000.
                if (resultCode == 1000 && data != null && data.getStringExtra("key") != null) {
                    // The customer is reloaded from the CUSTOMER store by key, replacing any
                    // earlier choice.
                    customerEb = (CustomerEb) snappyDbUtil.getObjectFromKey(data.getStringExtra("key"), DbName.CUSTOMER.name(), CustomerEb.class);
                    setCustomerText();
                }
                break;
            case PREVIEW:
                // BillPreviewActivity removes the preview from BILLS only.
                if (!isBill) {
                    // Runs on every return from preview, whatever the result, so the temporary
                    // estimate does not stay in the ESTIMATE store.
                    snappyDbUtil.deleteAnItem(DbName.ESTIMATE.name(), PREVIEW_KEY);
                }
                // Result code 5: the preview was saved or shared.
                if (resultCode == 5) {
                    // saveBill builds the bill again from the form under a real key, so the
                    // preview record itself is not what gets stored.
                    saveBill();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The item screen stays open and stores its selection anew on Next; the store is emptied
        // so that items taken out there do not linger.
        snappyDbUtil.destroyDb(DbName.SELECTED_ITEM.name());
        // Runs after the store is emptied; no result is set, so the caller sees RESULT_CANCELED.
        super.onBackPressed();
        overridePendingTransition(R.anim.right_out, R.anim.right_in);
    }
}
