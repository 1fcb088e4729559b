/*
 * Shows one saved invoice or estimate and lets the user record payments, change its status,
 * convert, cancel, delete, share, print or preview it as a PDF. onCreate reads the "key" and
 * "isBill" extras, loads the BillEb from the BILLS or ESTIMATE store, builds the item table,
 * totals footer, date header and customer and due sections, then saves the object back. The
 * dialogs and menus all change the same billEb, paymentDetails and billingInfo fields and save
 * them through the one mSnappyDbUtil under billEb's key. Payment history and bill status history
 * live in their own stores under that same key. PDF generation runs in the background, and on
 * Lollipop and above a LoadTemplate task then puts a PdfViewFragment into the second tab; the SMS
 * receivers are registered only between onResume and onPause.
 */
package in.talvetia.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import in.talvetia.business.Util.ItemUtility;
import in.talvetia.business.Util.Reporter;
import in.talvetia.business.Util.ShareBillUtils;
import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.adapter.BillStatusHistoryAdapter;
import in.talvetia.business.adapter.PaymentHistoryAdapter;
import in.talvetia.business.analytics.Analytics;
import in.talvetia.business.broadcast.SMSdeliveryReceiver;
import in.talvetia.business.broadcast.SMSsentReceiver;
import in.talvetia.business.data.DbName;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.fragment.PdfViewFragment;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.BillStatusEb;
import in.talvetia.business.model.object.BillStatusHistory;
import in.talvetia.business.model.object.BillingInfo;
import in.talvetia.business.model.object.CustomerEb;
import in.talvetia.business.model.object.ItemEb;
import in.talvetia.business.model.object.PaymentDetails;
import in.talvetia.business.model.object.PaymentHistoryEB;
import in.talvetia.business.model.object.PaymentStatusEB;
import in.talvetia.business.setting.PDFSettingsActivity;
import in.talvetia.business.view.OnAlertBoxButtonClick;
import in.talvetia.business.view.PriceEditText;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The isBill flag picks the store for every save and delete in this class: BILLS when true,
 * ESTIMATE when false. The only exception is convertToInvoice, which reads ESTIMATE and writes
 * BILLS by name.
 */
public class BillReceiptActivity extends BaseActivity {

    String note;
    /**
     * Formatted due amount text. It is prefilled into the Record Payment field and is refreshed
     * after a partial payment, so the next dialog starts from the amount still owed.
     */
    private String due_amount;
    String discount;
    protected File directory;
    Resources resources;
    String[] paymentMethodArray;
    /**
     * Formatted total price, set in setDueLayoutDetail only when paymentDetails is present.
     */
    private String total_price;

    Context context;
    Intent intent;
    Utility utility;
    LinearLayout priceLayout;
    LinearLayout customerLayout;
    private TextView nameTextView;
    TextView dueAmountTV;
    CustomerEb customerEb;
    PaymentDetails paymentDetails;
    BillingInfo billingInfo;
    BillStatusHistory billStatusHistory;
    private Button recordPayment;
    Button firstActionButton,secondActionButton;
    /**
     * Read from the "isBill" extra with a default of true, so an intent without the extra treats
     * its key as an invoice.
     */
    protected boolean isBill;
    /**
     * Written by the share popup just before the short/long choice popup opens, and read by that
     * popup's listener to pick WhatsApp Business or plain WhatsApp.
     */
    private boolean isWhatsappBusiness;
    LinearLayout billingLinarLayout;
    Toolbar toolbar;
    private TabLayout tabLayout;
    /**
     * Every read, save and delete in this activity goes through this single instance.
     */
    SnappyDbUtil mSnappyDbUtil = new SnappyDbUtil();

    /**
     * These are filled by setCustomerDetail only when the bill has a customer with a PeopleEb.
     * Otherwise they stay null: the share paths pass "" in their place, while the call and SMS
     * buttons pass phone as it is.
     */
    String name, email, phone;
    BillEb billEb;
    ArrayList<ItemEb> itemList;
    /**
     * The bill number as text, or a single space when the bill has none, so the title and the
     * message strings that append billNo always get a string.
     */
    String billNo;
    /**
     * dueAmount is the amount still owed and newDueAmount the remainder after the amount typed in
     * the payment dialog. newPaidAmount is that typed amount, and totalAmountInt holds the bill's
     * total price as a double. All four are shared between the dialog's TextWatcher, its OK
     * handler and savePaymentStatusHistory.
     */
    double dueAmount, newDueAmount=0,totalAmountInt,newPaidAmount,discountAmt;
    public interface OnDuePaidSuccessFully{
        void onDueSucess();
    }

        @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below. The toolbar especially must be
        // found before setUserDetailView, because its updateToolbar calls write to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_receipt);
        context = this;
        utility = new Utility(context);
        resources = getResources();
        intent = getIntent();


            // The banner ad is requested once for each time the activity is created.
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }  toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

            // The listener is the field defined near the end of the class, which already exists at
            // this point because field initializers run before onCreate.
            toolbar.setOnMenuItemClickListener(onMenuItemClick);
            String  billKeyLocal= getIntent().getStringExtra("key");
        isBill = getIntent().getBooleanExtra("isBill", true);
        // The key is looked up in BILLS or ESTIMATE depending on isBill. A key that is absent from
        // that store yields null.
        billEb = (BillEb) mSnappyDbUtil.getObjectFromKey(billKeyLocal,isBill?DbName.BILLS.name():DbName.ESTIMATE.name(),
                BillEb.class);
        // finish() does not stop the method, so the return is needed to keep the rest of onCreate
        // from dereferencing the null billEb.
        if (billEb == null) {
            Utility.showToast("No Information found");
            finish();
            return;
        }
        // Later handlers change these objects and put them back into billEb with its setters
        // before saving.
        customerEb = billEb.getCustomerEb();
        paymentDetails = billEb.getPaymentDetails();
        billingInfo = billEb.getBillingInfo();

        paymentMethodArray = resources.getStringArray(R.array.payment_method);
        // For example, a bill number object whose toString gives "INV-12" becomes the title
        // "INV-12"; a null number becomes " ".
        billNo=billEb.getBillNumber()!=null?billEb.getBillNumber().toString():" ";
        // The list starts empty and is replaced by the bill's list only when the bill has one, so
        // the loop below never sees null.
        itemList=new ArrayList<>();
        // This must run after billEb and its three parts are read, because the due, status and
        // customer sections all read them.
        setUserDetailView();

        LinearLayout itemPriceLinerLayout = (LinearLayout) findViewById(R.id.item_price_linear_layout);
        // The totals footer and the date header each append rows to their own container,
        // independent of the item table.
        addFooterOfAddNewItem();
        addHeaderOfBillDetail();

        if (billEb.getItemEbArrayList() != null) {
            itemList = billEb.getItemEbArrayList();

            // The header row uses the same layout as the item rows, so the column widths match.
            // Its cells are then given the column titles and set bold.
            View heaDerView = LayoutInflater.from(this).inflate(R.layout.view_item_price_on_bill, itemPriceLinerLayout, false);
            TextView nameTV, notesTV, taxTV, discountTV, hsnTV, qtyTV, rateTv, amountTv;
            nameTV = (TextView) heaDerView.findViewById(R.id.name_text_view);
            notesTV = (TextView) heaDerView.findViewById(R.id.notes_text_view);
            taxTV = (TextView) heaDerView.findViewById(R.id.tax_text_view);
            discountTV = (TextView) heaDerView.findViewById(R.id.discount_text_view);
            hsnTV = (TextView) heaDerView.findViewById(R.id.hsn_code_text_view);
            qtyTV = (TextView) heaDerView.findViewById(R.id.qty_text_view);
            rateTv = (TextView) heaDerView.findViewById(R.id.rate_text_view);
            amountTv = (TextView) heaDerView.findViewById(R.id.amount_text_view);

            nameTV.setText("Name");
            notesTV.setText("Description");
            taxTV.setText("Tax");
            hsnTV.setText("HSN/SAC");
            discountTV.setText("Discount");
            qtyTV.setText("Quantity");
            rateTv.setText("Rate");
            amountTv.setText("Amount");
            //set textview BOLD
            nameTV.setTypeface(null, Typeface.BOLD);
            notesTV.setTypeface(null, Typeface.BOLD);
            taxTV.setTypeface(null, Typeface.BOLD);
            discountTV.setTypeface(null, Typeface.BOLD);
            hsnTV.setTypeface(null, Typeface.BOLD);
            qtyTV.setTypeface(null, Typeface.BOLD);
            rateTv.setTypeface(null, Typeface.BOLD);
            amountTv.setTypeface(null, Typeface.BOLD);
            itemPriceLinerLayout.addView(heaDerView);

            // One row per item, added in list order under the header row.
            for (int i = 0; i < itemList.size(); i++) {
                inflateTheItemView(itemPriceLinerLayout, itemList.get(i));
            }
            HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scroll_view);
            // FOCUS_BACKWARD scrolls the wide item table to its left edge, so the Name column is
            // what shows first.
            horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_BACKWARD);
        }


        // This directory is used by the PDF preview check, the download dialog, print, and the
        // email and WhatsApp attachments.
        directory = Utility.getInvoicePdfDirectory(BillReceiptActivity.this);


        // The receivers are created here but registered only in onResume, which always runs after
        // onCreate.
        smSdeliveryReceiver = new SMSdeliveryReceiver();
        smSsentReceiver = new SMSsentReceiver();
        //save or update the billEb
        mSnappyDbUtil.saveObjectFromKey(billEb.getKey(), isBill ? DbName.BILLS.name() : DbName.ESTIMATE.name(), billEb);
        // The first interstitial is created and loaded here. Its listener builds and loads a
        // replacement after a close or a failed load.
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();

        // Only invoices load payment history. For estimates paymentStatusEBArrayList stays null,
        // and onPaymentHistoryClick then shows its "No payment History" toast.
        if(isBill){
            setpaymentHistory();
        }
        tabLayout = (TabLayout) findViewById(R.id.tabs_template_selection);
        frameLayoutTemplate = (FrameLayout) findViewById(R.id.frame_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.general));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.template_pdf));
        // Tab position 0 is the general view and position 1 the PDF template. The frame holding
        // the PdfViewFragment is visible only while tab 1 is selected.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                frameLayoutTemplate.setVisibility(tab.getPosition()==1?View.VISIBLE:View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Generate the PDF in the background.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // This thread generates the PDF on every API level. On Lollipop and above
                // LoadTemplate below runs the same generation again before it shows the preview.
                utility.generatePdfCreator(billEb, BillReceiptActivity.this);
            }
        });
        thread.start();


            // Below Lollipop the tab strip is hidden and no preview fragment is loaded. wrActivity
            // is set before the task starts, because onPostExecute reads it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tabLayout.setVisibility(View.VISIBLE);
                wrActivity = new WeakReference<>(this);
                new LoadTemplate().loadTemplateAsyncTask.execute();
            } else {
                tabLayout.setVisibility(View.GONE);
            }

    }

    /**
     * A static weak reference to the activity, which onPostExecute checks so that no fragment is
     * added to an activity that is gone or finishing.
     */
    private static WeakReference<BillReceiptActivity> wrActivity;
    SMSsentReceiver smSsentReceiver;
    SMSdeliveryReceiver smSdeliveryReceiver;
    protected FrameLayout frameLayoutTemplate;

    /**
     * Each new LoadTemplate() builds a fresh AsyncTask. This matters because an AsyncTask instance
     * can be executed only once, and onActivityResult starts a new one after PDF settings change.
     */
    class LoadTemplate {
        AsyncTask<Void, Void, Void> loadTemplateAsyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Regenerates the PDF from the current billEb off the main thread, so the preview
                // reflects the latest settings and data.
                utility.generatePdfCreator(billEb, BillReceiptActivity.this);
                return null;
            }

            @Override
            protected void onPostExecute(Void o) {
                super.onPostExecute(o);
                try {
                    Activity activity = wrActivity.get();
                    // The fragment is swapped only while the activity is alive and not finishing
                    // and the directory and bill are set. Otherwise the preview stays as it was.
                    if (activity != null && !activity.isFinishing() && directory != null && billEb != null) {
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        PdfViewFragment fragment = (PdfViewFragment) fm.findFragmentById(R.id.frame_layout);
                        fragment = PdfViewFragment.newInstance();
                        fragmentTransaction.remove(fragment);
                        // A new PdfViewFragment replaces whatever is in frame_layout.
                        // commitAllowingStateLoss avoids the IllegalStateException a plain commit
                        // throws if the state was saved while the task ran.
                        fm.beginTransaction().replace(R.id.frame_layout, fragment).commitAllowingStateLoss();
                    }

                } catch (Exception e) {
                    // Any failure while swapping the fragment is only printed, leaving the screen
                    // as it was.
                    e.printStackTrace();
                }

            }
        };
    }

        @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bill_receipt, menu);
        // Returning true makes the inflated menu visible.
        return true;

    }
        @Override
        public boolean onPrepareOptionsMenu(Menu menu) {

            MenuItem menuItem=menu.findItem(R.id.action_edit);
            menuItem=menu.findItem(R.id.action_cancel);

            return true;
        }

        /**
         * Opens the editor for this same record and closes this screen, so the receipt is rebuilt
         * from storage the next time it is opened.
         */
        private void onEditBillClicked() {
        editThisBill(context,isBill);
    }

    /**
     * Invoices get the bill status and due sections. Estimates reuse the save and share buttons as
     * "More" (status choices) and "Convert to Invoice". The title and customer name are set for
     * both.
     */
    public void setUserDetailView() {
        customerLayout = (LinearLayout) findViewById(R.id.customerDetail);
        customerLayout.setVisibility(View.VISIBLE);
        dueAmountTV = (TextView) findViewById(R.id.dueAmountStatusTextView);
        if(isBill) {
            setBillStatusDetails();
            setDueLayoutDetail();
        }else {
            // Estimate branch: the two action buttons are relabeled and re-iconed here, and their
            // clicks are wired to the estimate handlers.
            findViewById(R.id.share_save_layout).setVisibility(View.VISIBLE);
            firstActionButton= (Button) findViewById(R.id.save_button);
            secondActionButton= (Button) findViewById(R.id.share_button);
            firstActionButton.setText("More");
            firstActionButton.setBackgroundResource(R.drawable.click_state_drawable);
            firstActionButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_hardware_keyboard_arrow_down,0);
            secondActionButton.setText("Convert to Invoice");
            secondActionButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_invoice,0);
            firstActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMoreActionDailog();
                }
            });
            secondActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    convertToInvoice();
                }
            });
        }
        getSupportActionBar().setTitle(billNo);
        setCustomerDetail();

        // This runs last. For invoices, setDueLayoutDetail set PAID or DUE first and
        // setCustomerDetail then set the stored status; a canceled bill ends with CANCELED as its
        // subtitle.
        if (billEb.getBillingInfo().isCanceled()) {
            updateToolbar("CANCELED");
        }
    }

    /**
     * The editor gets the same key and isBill flag. Finishing this screen keeps an outdated copy
     * of the receipt from staying on the back stack.
     */
    private void editThisBill(Context context, boolean isBill) {
        startActivity(getIntentForEdit(context, isBill));
        finish();
    }

    private void convertToInvoice() {
        //1st
        //Update the status of Estimate to INVOICED
        billEb.setStatus("INVOICED");
        // This save goes to the ESTIMATE store because isBill is false on this screen. It must run
        // first, because the invoice below is read back from it.
        updateStatus();

        //2nd
        //Turn the Estimate into an Invoice and save it to invoice database.
        // invoiceEb is a copy of the estimate just saved, not billEb itself. billEb stays the
        // estimate this screen shows, under its ESTIMATE key, while the copy takes the new BILLS
        // key, isBill true, Draft status and a new bill number.
        BillEb invoiceEb = (BillEb) mSnappyDbUtil.getObjectFromKey(billEb.getKey(), DbName.ESTIMATE.name(), BillEb.class);
        // The copy gets a fresh BILLS key, so the invoice never overwrites an existing bill.
        // Utility.getBillNumber supplies its new number.
        invoiceEb.setKey(mSnappyDbUtil.getNewKey(DbName.BILLS.name()));
        invoiceEb.setIsBill(true);
        invoiceEb.setStatus("Draft");
        invoiceEb.setBillNumber(Utility.getBillNumber());
        mSnappyDbUtil.saveObjectFromKey(invoiceEb.getKey(), DbName.BILLS.name(), invoiceEb);

        //3rd
        //Open it in BillPreview Activity.
        Intent intent = new Intent(context,BillPreviewActivity.class);
        intent.putExtra("key", invoiceEb.getKey());
        intent.putExtra("isBill", true);
        startActivity(intent);
        Utility.showToast("Successfully converted to Invoice.");
    }

    @NonNull
    private Intent getIntentForEdit(Context context, boolean isBill) {
        Intent intent = new Intent(context,CreateBillActivity.class);
        intent.putExtra("key", billEb.getKey());
        intent.putExtra("isBill", isBill);
        return intent;
    }

    /**
     * The subtitle is set from the stored status first. The name shown is chosen by priority: a
     * non-empty name, then the phone, then the email. For example, an empty name with phone
     * "98765" shows "98765"; with all three empty it shows "UnKnown" and the compound drawables
     * are removed.
     */
    private void setCustomerDetail() {
        updateToolbar(billEb.getStatus());
        nameTextView = (TextView) findViewById(R.id.nameTV);
        if (customerEb != null && customerEb.getPeopleEb() != null) {

            name = customerEb.getPeopleEb().getName();
            email = customerEb.getPeopleEb().getEmail();
            phone = customerEb.getPeopleEb().getPhone();
            if (name!=null && !name.equals("")) {
                nameTextView.setText(name);
            } else if (phone!=null &&!phone.equals("")) {
                nameTextView.setText(phone);
            } else if (email!=null && !email.equals("")) {
                nameTextView.setText(email);
            } else {
                nameTextView.setText("UnKnown");
                nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            nameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a customer key longer than two characters opens the customer screen.
                    // Shorter or null keys show a toast instead.
                    if (customerEb!=null&&customerEb.getKey()!=null&&customerEb.getKey().length()>2)
                        goToCustomer(customerEb.getKey());
                    else
                        Utility.showToast("No more detail");
                }
            });
        }
    }

    /**
     * Wires the Record Payment dialog and then shows the initial paid or due state from
     * paymentDetails. This is called only for invoices, which also loaded the payment history that
     * the OK handler appends to.
     */
    private void setDueLayoutDetail() {
        //set due layout detail
        recordPayment = (Button) findViewById(R.id.record_payment_text_view);
        recordPayment.setText("RECORD PAYMENT");
        recordPayment.setVisibility(View.VISIBLE);
        recordPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap inflates a new dialog view and TextWatcher. Only the shared double
                // fields carry values from one tap to the next.
                View viewInflate = LayoutInflater.from(context).inflate(R.layout.view_record_payment, null);
                final PriceEditText priceEditText = (PriceEditText) viewInflate.findViewById(R.id.priceEditText);
                final TextView dueAmountStatusTextView;
                dueAmountStatusTextView = (TextView) viewInflate.findViewById(R.id.dueAmountStatusTextView);
                priceEditText.setText(due_amount);
                // The prefilled amount is the whole due, so OK without an edit pays all of it.
                newDueAmount = 0;
                newPaidAmount = dueAmount;
                dueAmountStatusTextView.setText(Utility.getInPriceFormat(0.0));
                priceEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Example: with a due of 250.0, typing 100 gives round((250 - 100) * 100)
                        // / 100.0 = 150.0. Typing 300 gives -50.0, which shows the toast and
                        // leaves the label at its last value. Rounding to cents lets a payment of
                        // the exact due produce exactly 0.
                        double price = Utility.getLongFromPrice(editable.toString());
                         newDueAmount = Math.round((dueAmount - price) * 100) / 100.0;
                        newPaidAmount=price;
                        if (newDueAmount >= 0)
                            dueAmountStatusTextView.setText(Utility.getInPriceFormat(newDueAmount));
                        else {
                            Utility.showToast("Amount Exceed!");
                        }
                    }
                });

                // The dialog shows the inflated view. OK reads the shared fields as the
                // TextWatcher last left them.
                utility.createAlertBox("OK", "CANCEL", "Record Payment", null, new OnAlertBoxButtonClick() {

                    @Override
                    public void onPositiveButtonClick(View editText, AlertDialog.Builder alertBox) {
                        // An amount above the due is refused and nothing is recorded.
                        if (newDueAmount < 0) {
                            Utility.showToast("Amount Exceed!");
                            return;
                        }
                        paymentDetails.setDueAmount(newDueAmount);
                        // The paid amount is recomputed as total minus the new due, not as the old
                        // paid amount plus the typed amount. Example: total 1000, due 250, typing
                        // 100 gives due 150 and paid 850.
                        paymentDetails.setPaidAmount(totalAmountInt - newDueAmount);
                        billingInfo.setPaidDate(utility.getDateString());
                        billEb.setPaymentDetails(paymentDetails);
                        mSnappyDbUtil.saveObjectFromKey(billEb.getKey(), isBill ? DbName.BILLS.name() : DbName.ESTIMATE.name(), billEb);
                        // A remainder of 0 (amounts are kept to the cent) marks the bill PAID and
                        // hides the due card. Any other value keeps the card and shows the new due.
                        dueAmount = newDueAmount;
                        if (newDueAmount == 0) {
                            findViewById(R.id.due_amount_card_view).setVisibility(View.GONE);
                            updateToolbar("PAID");
                            // When the bill is paid in full, the toolbar and status bar return
                            // from the due colors to the primary colors.
                            toolbar.setBackgroundColor(resources.getColor(R.color.colorPrimary));
                            utility.setStatusBarColor(BillReceiptActivity.this,R.color.colorPrimaryDark);
                            utility.playSound(R.raw.payment_done);

                        } else {
                            findViewById(R.id.due_amount_card_view).setVisibility(View.VISIBLE);
                            String dueAmountString= Utility.getInPriceFormat(dueAmount);
                            due_amount = dueAmountString;
                            // The due text is rebuilt with the overdue suffix from
                            // getOverDueStatus, in the same format as the initial display further
                            // down.
                            dueAmountTV.setText(Html.fromHtml("Due Amount: <strong><font  color=#000000>" +
                                    dueAmountString + "</font> </strong><font  color=#F44336>"+getOverDueStatus()+"</font>"));
                            newDueAmount = 0;
                            utility.playSound(R.raw.payment_done);
                        }
                        // This runs after the branch above, so the history entry records the
                        // due left after this payment.
                        savePaymentStatusHistory();
                    }

                    @Override
                    public void onNegativeButtonClick() {
                    }
                }, viewInflate);
            }
        });
        // When paymentDetails is null nothing below runs, so dueAmount and totalAmountInt keep
        // their default 0.
        if (paymentDetails != null) {
            totalAmountInt = paymentDetails.getTotalPrice();
            total_price= Utility.getInPriceFormat(totalAmountInt);
            // A stored due of exactly 0 shows PAID and hides the due card. Any other value shows
            // the red due state.
            if (paymentDetails.getDueAmount() == 0) {
                updateToolbar("PAID");
                findViewById(R.id.due_amount_card_view).setVisibility(View.GONE);
            } else {
                // CANCELED is set here, but the DUE subtitle set a few lines below replaces it.
                // setUserDetailView sets CANCELED again at the end.
                if (billingInfo.isCanceled()){
                    updateToolbar("CANCELED");
                    //disable the DUE AMOUNT
                    dueAmountTV.setEnabled(false);
                }
                dueAmountTV.setVisibility(View.VISIBLE);
                // The stored due becomes the starting value for the Record Payment dialog and its
                // formatted text.
                dueAmount = paymentDetails.getDueAmount();
                updateToolbar("DUE");
                toolbar.setBackgroundColor(resources.getColor(R.color.red));
                utility.setStatusBarColor(this,R.color.dark_red);
                due_amount = Utility.getInPriceFormat(dueAmount);
                findViewById(R.id.due_amount_card_view).setVisibility(View.VISIBLE);
                findViewById(R.id.send_due_reminder).setVisibility(View.VISIBLE);
                dueAmountTV.setText(Html.fromHtml("Due Amount: <strong><font  color=#000000>" +
                        due_amount + "</font> </strong><font  color=#F44336>"+getOverDueStatus()+"</font>"));
            }

        }

    }

    /**
     * Shown only when the bill already has a non-empty status. The choices come from a saved
     * string set, listed in that set's iteration order.
     */
    private void setBillStatusDetails() {
        //bill status details
        String billStatus = billingInfo.getBillStatus();
        if (billStatus!=null&&billStatus.length() > 0) {
            findViewById(R.id.bill_status_layout).setVisibility(View.VISIBLE);
            final TextView billStatusTextView = (TextView) findViewById(R.id.billStatusTextView);
            Set<String> set = utility.getSavedStringSet(EbKeys.BILL_STATUS_LIST.name());
            billStatusTextView.setText(Html.fromHtml("Bill Status:" + " <strong><font  color=#000000>" + billStatus + " </font> </strong>"));
            final String[] statusList = new String[set.size()];
            set.toArray(statusList);
            // The history shares the bill's key inside the BILL_STATUS_HISTORY store. A missing
            // entry starts as an empty history object.
            billStatusHistory = (BillStatusHistory) mSnappyDbUtil
                    .getObjectFromKey(billEb.getKey(), DbName.BILL_STATUS_HISTORY.name()
                            , BillStatusHistory.class);
            if (billStatusHistory == null)
                billStatusHistory = new BillStatusHistory();
            // At this point billStatusHistory is never null, so the list is the stored one or a
            // new empty list.
            ArrayList<BillStatusEb> billStatusEbs = billStatusHistory != null
                    && billStatusHistory.getBillStatusEbs() != null ? billStatusHistory.getBillStatusEbs()
                    : new ArrayList<BillStatusEb>();
            // The status dialog and the history dialog both use this same list. Entries added
            // through the first show up in the second during the same session.
            final ArrayList<BillStatusEb> finalBillStatusEbs = billStatusEbs;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(statusList, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //set Bill status
                    billingInfo.setBillStatus(statusList[which]);
                    billEb.setBillingInfo(billingInfo);
                    billStatusTextView.setText(Html.fromHtml("Bill Status:" + " <strong><font  color=#000000>" + statusList[which] + " </font> </strong>"));
                    mSnappyDbUtil.saveObjectFromKey(billEb.getKey(), isBill ? DbName.BILLS.name() : DbName.ESTIMATE.name(), billEb);

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a, dd/MM/yyyy", Locale.getDefault());
                    String date = simpleDateFormat.format(System.currentTimeMillis());
                    finalBillStatusEbs.add(new BillStatusEb(date, statusList[which],System.currentTimeMillis()));
                    billStatusHistory.setBillStatusEbs(finalBillStatusEbs);
                    //key for get bill status history
                    billStatusHistory.setKey(billEb.getKey());
                    mSnappyDbUtil.saveObjectFromKey(billEb.getKey(), DbName.BILL_STATUS_HISTORY.name(), billStatusHistory);
                }
            });
            // The dialog is built once here and reshown on every press of the update button.
            final AlertDialog dialog = builder.create();
            Button updateButton = (Button) findViewById(R.id.bill_update_button);
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.show();
                }
            });
            updateButton.setVisibility(View.VISIBLE);
            findViewById(R.id.send_due_reminder).setVisibility(View.VISIBLE);
            Button billStatusHistoryButton = (Button) findViewById(R.id.view_bill_status_button);
            // The empty check runs only once, while the screen is being built.
            if (billStatusEbs.size() == 0) {
                billStatusHistoryButton.setVisibility(View.GONE);
            }
            billStatusHistoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder billBuilder = new AlertDialog.Builder(BillReceiptActivity.this);
                    View customView = LayoutInflater.from(context).inflate(R.layout.listview, null);
                    billBuilder.setTitle("Bill Status History");
                    billBuilder.setNegativeButton("CLOSE", null);
                    final ListView billListView = (ListView) customView.findViewById(R.id.listView);
                    final BillStatusHistoryAdapter billStatusHistoryAdapter = new BillStatusHistoryAdapter(BillReceiptActivity.this, finalBillStatusEbs);
                    billListView.setAdapter(billStatusHistoryAdapter);
                    billBuilder.setView(customView);
                    AlertDialog alertDialog = billBuilder.create();
                    alertDialog.show();
                }
            });
        }
    }

    @NonNull
    public String getOverDueStatus() {
        long currentTIme = System.currentTimeMillis();
        long diff = currentTIme - Utility.getTimeStampFromDateString(billingInfo.getDueDate());
        long day = TimeUnit.MILLISECONDS.toDays(diff);
        String status = "";
        if (day > 1) {
            // For delivery dates the word "Undelivered " is used in place of "Overdue ".
            boolean isDelivery = billingInfo.isADeliveryDate();
            status = isDelivery ? "Undelivered " : "Overdue ";
            status = status + "( " + day + " days ) ";
        }
        return status;
    }

    /**
     * Opens the customer detail screen for the given customer key.
     */
    public void goToCustomer(String key) {
        Intent intent = new Intent(BillReceiptActivity.this, CustomerDetailActivity.class);
        intent.putExtra("key", key);
        startActivity(intent);
    }

    /**
     * The payment history object and its entry list are loaded by setpaymentHistory for invoices
     * only.
     */
    PaymentHistoryEB paymentHistoryEB;
    ArrayList<PaymentStatusEB> paymentStatusEBArrayList;

    /**
     * Reads the PAYMENT_HISTORY entry stored under the bill's key, or starts an empty one. A new
     * list is attached to the object only when savePaymentStatusHistory runs.
     */
    public void setpaymentHistory() {
        paymentHistoryEB = (PaymentHistoryEB) mSnappyDbUtil.getObjectFromKey(billEb.getKey(),
                DbName.PAYMENT_HISTORY.name(),
                PaymentHistoryEB.class);
        if (paymentHistoryEB == null)
            paymentHistoryEB = new PaymentHistoryEB();
        paymentStatusEBArrayList = paymentHistoryEB != null && paymentHistoryEB.getPaymentStatusEBArrayList() != null
                ? paymentHistoryEB.getPaymentStatusEBArrayList() : new ArrayList<PaymentStatusEB>();

    }

    /**
     * Called only from the Record Payment OK handler after dueAmount is set to the remainder. Each
     * entry therefore holds the typed amount, the due left, the bill key, a formatted time and the
     * raw millis.
     */
    private void savePaymentStatusHistory() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a, dd/MM/yyyy", Locale.getDefault());
        String date = simpleDateFormat.format(System.currentTimeMillis());
        paymentStatusEBArrayList.add(new PaymentStatusEB(newPaidAmount, dueAmount, billEb.getKey(), date,System.currentTimeMillis()));
        // The list is set back on the object each time, because it may be a new list the object
        // did not yet hold.
        paymentHistoryEB.setPaymentStatusEBArrayList(paymentStatusEBArrayList);
        //key for get  payment history ;
        paymentHistoryEB.setKey(billEb.getKey());
        mSnappyDbUtil.saveObjectFromKey(billEb.getKey(), DbName.PAYMENT_HISTORY.name(), paymentHistoryEB);
    }

    /**
     * Public with a View parameter so the layout and the toolbar menu can both call it. The view
     * argument is not read.
     */
    public void onPaymentHistoryClick(View view) {
        if (paymentStatusEBArrayList != null && paymentStatusEBArrayList.size() > 0) {
            AlertDialog alertDialog = null;
            AlertDialog.Builder billBuilder = new AlertDialog.Builder(BillReceiptActivity.this);
            View customView = LayoutInflater.from(context).inflate(R.layout.listview, null);
            billBuilder.setTitle("Payment History");
            billBuilder.setNegativeButton("CLOSE", null);
            ListView billListView = (ListView) customView.findViewById(R.id.listView);
            PaymentHistoryAdapter paymentHistoryAdapter = new PaymentHistoryAdapter(BillReceiptActivity.this, paymentStatusEBArrayList);
            billListView.setAdapter(paymentHistoryAdapter);
            billBuilder.setView(customView);
            alertDialog = billBuilder.create();
            alertDialog.show();
        } else {
            Utility.showToast("No payment History");
        }
    }

    /**
     * The total is always shown. Each further row is added only when its value is positive, in
     * this order: sub total, tax, discount, adjustment and shipping.
     */
    public void addFooterOfAddNewItem() {

        PaymentDetails paymentDetails = billEb.getPaymentDetails();
        TextView totalAmountTextView = (TextView) findViewById(R.id.totalAmountTextView);
        totalAmountTextView.setText(Utility.getInPriceFormat(paymentDetails.getTotalPrice()));

        priceLayout = (LinearLayout) findViewById(R.id.payment_detail_linearview);
        // A missing sub total is derived as total minus discount plus tax. Example: total 1000,
        // discount 50, tax 100 gives a sub total of 1050.
        if(paymentDetails.getSubTotalAmount() == 0 && paymentDetails.getTotalPrice() > 0) {
            paymentDetails.setSubTotalAmount(paymentDetails.getTotalPrice() - paymentDetails.getTotalDiscount() + paymentDetails.getTotalTax());
        }
        if (paymentDetails.getSubTotalAmount() > 0) {
            fitTheValues(priceLayout, "Sub Total", Utility.getInPriceFormat(paymentDetails.getSubTotalAmount()));
        }
        if (paymentDetails.getTotalTax() > 0) {
            fitTheValues(priceLayout, "Tax\n" + paymentDetails.getTaxOnTotalDetails(),
                    Utility.getInPriceFormat(paymentDetails.getTotalTax()));
        }
        if (paymentDetails.getTotalDiscount() > 0) {
            fitTheValues(priceLayout, "Discount", Utility.getInPriceFormat(paymentDetails.getTotalDiscount()));
        }
        if (paymentDetails.getAdjustmentPrice() > 0) {
            // The labels for the adjustment and shipping rows come from the custom names stored on
            // paymentDetails.
            fitTheValues(priceLayout, paymentDetails.getExtraPriceName2(), Utility.getInPriceFormat(paymentDetails.getAdjustmentPrice()));
        }
        if (paymentDetails.getShippingCharges() > 0) {
            fitTheValues(priceLayout, paymentDetails.getExtraPriceName1(), Utility.getInPriceFormat(paymentDetails.getShippingCharges()));
        }
    }

    /**
     * Inflating with the parent but not attaching gives the row the parent's layout params.
     * addView then appends it after any rows already there.
     */
    public void fitTheValues(LinearLayout linearLayout, String lebel, String value) {

        final View linearView = LayoutInflater.from(this).inflate(R.layout.view_lebel_value, linearLayout, false);
        TextView lTextView = (TextView) linearView.findViewById(R.id.lebel_text_view);
        TextView vTextView = (TextView) linearView.findViewById(R.id.value_text_view);
        lTextView.setText(lebel);
        vTextView.setText(value);
        linearLayout.addView(linearView);
    }

    /**
     * Fills one table row in the same column order as the header row. The HSN cell is blank when
     * the item has no code.
     */
    public void inflateTheItemView(LinearLayout itemPriceLinerLayout, ItemEb itemEb) {
        View rowView = LayoutInflater.from(this).inflate(R.layout.view_item_price_on_bill, itemPriceLinerLayout, false);
        TextView nameTV, notesTV, taxTV, discountTV, hsnTV, qtyTV, rateTv, amountTv;
        nameTV = (TextView) rowView.findViewById(R.id.name_text_view);
        notesTV = (TextView) rowView.findViewById(R.id.notes_text_view);
        taxTV = (TextView) rowView.findViewById(R.id.tax_text_view);
        discountTV = (TextView) rowView.findViewById(R.id.discount_text_view);
        hsnTV = (TextView) rowView.findViewById(R.id.hsn_code_text_view);
        qtyTV = (TextView) rowView.findViewById(R.id.qty_text_view);
        rateTv = (TextView) rowView.findViewById(R.id.rate_text_view);
        amountTv = (TextView) rowView.findViewById(R.id.amount_text_view);

        nameTV.setText(ItemUtility.getInstance().getName(itemEb));
        notesTV.setText(itemEb.getDescription());
        taxTV.setText(ItemUtility.getInstance().getTaxText(itemEb));
        discountTV.setText(ItemUtility.getInstance().getDiscountPercentageText(itemEb));
        hsnTV.setText(itemEb.getHSN_SAC_number() != null ? itemEb.getHSN_SAC_number() : "");
        qtyTV.setText(ItemUtility.getInstance().getQuantityText(itemEb));
        rateTv.setText(Utility.getInPriceFormat(itemEb.getPrice()));
        amountTv.setText(ItemUtility.getInstance().getTotalPriceText(itemEb));
        itemPriceLinerLayout.addView(rowView);
    }

    /**
     * Each row is added only when its value is present; the text fields must also be non-empty.
     * The labels depend on isBill.
     */
    public void addHeaderOfBillDetail() {

        BillingInfo billingInfo = billEb.getBillingInfo();
        billingLinarLayout = (LinearLayout) findViewById(R.id.bill_detail_linearview);

        if (billingInfo!=null&&billingInfo.getBillingDate() != null) {
            fitTheValues(billingLinarLayout, isBill?"Billing Date":"Estimate Date", billingInfo.getBillingDate());
        }
        if (billingInfo!=null&&billingInfo.getDueDate() != null) {
            // Invoices label the second date "Delivery" or "Due"; estimates use "Expiry ". With
            // the appended " Date" this gives "Delivery Date", "Due Date" or "Expiry  Date".
            String dateLabel = isBill ? billingInfo.isADeliveryDate() ? "Delivery" : "Due" : "Expiry ";
            fitTheValues(billingLinarLayout, dateLabel+ " Date", billingInfo.getDueDate());
        }
        // The payment mode row appears only on invoices.
        if (isBill && billEb.getPaymentDetails() != null && billEb.getPaymentDetails().getPaymentMode() != null &&
                billEb.getPaymentDetails().getPaymentMode().length() > 0) {
            fitTheValues(billingLinarLayout, "Payment Mode", billEb.getPaymentDetails().getPaymentMode());
        }

        if (billingInfo!=null&&billingInfo.getOrderNumber() != null&&billingInfo.getOrderNumber().length()>0) {
            fitTheValues(billingLinarLayout, "Order Number", billingInfo.getOrderNumber());
        }
        if (billingInfo!=null&&billingInfo.getSalesPerson() != null&&billingInfo.getSalesPerson().length()>0) {
            fitTheValues(billingLinarLayout, "Sales Person", billingInfo.getSalesPerson());
        }

        if (billingInfo!=null&&billingInfo.getCustomerNotes() != null&&billingInfo.getCustomerNotes().length()>0) {
            fitTheValues(billingLinarLayout, "Note", billingInfo.getCustomerNotes());
        }
        if (billingInfo!=null&&billingInfo.getTermsAndCondition() != null&&billingInfo.getTermsAndCondition().length()>0) {
            fitTheValues(billingLinarLayout, "T&C", billingInfo.getTermsAndCondition());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Reporter.screenView(tracker, "Bill Receipt");
        // Registered for the SMS_SENT and SMS_DELIVERED actions. Each registration is matched by
        // an unregister in onPause, so the receivers are active only while the screen is in front.
        context.registerReceiver(smSsentReceiver, new IntentFilter("SMS_SENT"));
        context.registerReceiver(smSdeliveryReceiver, new IntentFilter("SMS_DELIVERED"));

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(smSsentReceiver);
        unregisterReceiver(smSdeliveryReceiver);
    }


    /**
     * Click handler for a view in the layout. It takes the same path as the system back key.
     */
    public void onBackPressed(View view) {
        onBackPressed();
    }

    /**
     * Uses request code 0. onActivityResult handles that code only when the result is 1.
     */
    public void onAddNewItem(View view) {
        Intent intent = new Intent(this, CreateBillActivity.class);
        intent.putExtra("isFromAddBill", true);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.left_in, R.anim.no_anim);
    }

    /**
     * phone is null when the bill has no customer details.
     */
    public void onCallClick(View view) {
        utility.callOnTHisNumber(phone);
    }

    public void onMessageClick(View view) {
        utility.openSMSApp(phone, "");
    }

    public void onEmailClick(View view) {
        // Only a confirmation dialog; pressing OK plays the payment sound.
        utility.createAlertBox("OK", "CANCEL", "Send Email", "Send bill detail to " + email, new OnAlertBoxButtonClick() {
            @Override
            public void onPositiveButtonClick(View editText, AlertDialog.Builder alertBox) {
                String subject = "Bill Detail of Order no " + billNo;
                utility.playSound(R.raw.payment_done);
            }

            @Override
            public void onNegativeButtonClick() {
            }
        }, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 with result 1 comes from onAddNewItem, 5 with result 1 recreates the screen,
        // and 800 with result 900 comes back from PDF settings.
        if (requestCode == 0 && resultCode == 1) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                ArrayList<String> idS = (ArrayList<String>) bundle.getSerializable("item_set_passing_key");
            }

        }
        if(requestCode == 5 && resultCode == 1) {
            recreate();
        }

        if(requestCode == 800 && resultCode == 900) {
            // A new LoadTemplate is needed because the earlier AsyncTask cannot be executed a
            // second time.
            new LoadTemplate().loadTemplateAsyncTask.execute();
        }
    }

    @Override
    public void recreate() {
        super.recreate();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide transition is set after super.onBackPressed has finished the activity.
        overridePendingTransition(R.anim.right_out, R.anim.right_in);
    }


    /**
     * The reminder text is built once. Every option sends that same text, and the email and
     * WhatsApp paths also get the PDF directory.
     */
    public void onSendDueReminderClick(View view) {
        final String message = new ShareBillUtils(BillReceiptActivity.this, billEb).createDueReminderMessage();
        PopupMenu popupMenu = null;
        //creating the popup menu
        popupMenu = new PopupMenu(BillReceiptActivity.this, view);

        //adding our menu to it
        popupMenu.getMenuInflater().inflate(R.menu.menu_bill_share, popupMenu.getMenu());
        final ShareBillUtils shareBillUtils = new ShareBillUtils(context, billEb);
        PopupMenu popupChoiceForOption;
        popupChoiceForOption = new PopupMenu(BillReceiptActivity.this, view);
        popupChoiceForOption.inflate(R.menu.menu_share_choice);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_message:
                        Utility.sendSmsUsingSmsApp(phone != null ? phone : "",message);
                        break;
                    case R.id.action_whatsapp:
                        // The third argument is true for the WhatsApp option and false for More;
                        // the last argument is true only for WhatsApp Business.
                        shareBillUtils.sendThrowWhatsApp(BillReceiptActivity.this, message,true, directory,false);
                        break;
                    case R.id.action_more:
                        shareBillUtils.sendThrowWhatsApp(BillReceiptActivity.this, message,false, directory,false);
                        break;
                    case R.id.action_email:
                        // The subject combines the bill number with the business name saved in
                        // preferences.
                        String subject = "Due Reminder of invoice no: " + billNo.toString() + " from " + utility.getSavedString("business_name");
                        Utility.sendEmailTo(email != null ? email : "", subject, message, directory);
                        break;
                    case R.id.action_whatsapp_business:
                        shareBillUtils.sendThrowWhatsApp(BillReceiptActivity.this, message,false, directory,true);
                        break;
                }
                // Returning false from the listener after each option does not change what the
                // option already did.
                return false;
            }
        });
        popupMenu.show();
    }

    private InterstitialAd mInterstitialAd;
    /**
     * Each instance gets the unit id from resources. After a failed load or a close, the listener
     * builds a new instance and loads it, so one stays in preparation.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mInterstitialAd = newInterstitialAd();
                loadInterstitial();
            }

            @Override
            public void onAdClosed() {
                mInterstitialAd = newInterstitialAd();
                loadInterstitial();
            }
        });
        return interstitialAd;
    }
    public void showInterstitial() {
        // Shows the ad only once it has loaded; otherwise the call does nothing.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    /**
     * mInterstitialAd must already be assigned, which is why onCreate and the listener set it
     * before calling this method.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd.loadAd(adRequest);
    }
    /**
     * Offers the first two estimate statuses as buttons, but hides the button for the status the
     * estimate already has (compared ignoring case). Either button sets the status and saves it
     * through updateStatus.
     */
    public void showMoreActionDailog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Mark Estimate No: " + billNo + " as?");
        if (!billEb.getStatus().equalsIgnoreCase(EstimatesActivity.ESTIMATE_STRING[0])) {
            builder.setPositiveButton(EstimatesActivity.ESTIMATE_STRING[0], new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    billEb.setStatus(EstimatesActivity.ESTIMATE_STRING[0]);
                    updateStatus();
                }
            });
        }
        if (!billEb.getStatus().equalsIgnoreCase(EstimatesActivity.ESTIMATE_STRING[1])) {
            builder.setNegativeButton(EstimatesActivity.ESTIMATE_STRING[1], new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    billEb.setStatus(EstimatesActivity.ESTIMATE_STRING[1]);
                    updateStatus();
                }
            });
        }
        builder.setNeutralButton("CLOSE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }



    /**
     * Sets the subtitle and saves billEb into the store chosen by isBill. For an estimate screen
     * that means the ESTIMATE store.
     */
    private void updateStatus() {

        updateToolbar(billEb.getStatus());
        mSnappyDbUtil.saveObjectFromKey(billEb.getKey(), isBill ? DbName.BILLS.name() : DbName.ESTIMATE.name(), billEb);
    }
    /**
     * The subtitle always shows the passed status. For estimates, though, the toolbar color comes
     * from billEb's own status in upper case, looked up in the estimate color map, and the status
     * bar turns black. Invoices change only the subtitle here.
     */
    private void updateToolbar(String status) {
        toolbar.setSubtitle(status);
        if (!isBill) {
            if (billEb.getStatus() != null) {
                if (EstimatesActivity.ESTIMATE_STRING_COLOR_MAP.containsKey(billEb.getStatus().toUpperCase())) {
                    toolbar.setBackgroundColor(Color.parseColor(EstimatesActivity.ESTIMATE_STRING_COLOR_MAP.get(billEb.getStatus().toUpperCase())));
                }
                utility.setStatusBarColor(BillReceiptActivity.this, R.color.md_black_1000);
            }
        }

    }

    /**
     * Handles the toolbar menu. isOnlyWhatsApp carries the choice from the share popup to the
     * short/long popup.
     */
    Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        public boolean isOnlyWhatsApp;

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_edit:
                    onEditBillClicked();
                    break;
                case R.id.action_share:
                    openSharePopUp(findViewById(R.id.referenceView));
                    break;
                case R.id.action_cancel: {
                    if (billingInfo!=null&&billingInfo.isCanceled()){
                        utility.showToast("Already Canceled");
                    }
                        utility.createAlertBox("YES", "NO", "Do you want to cancel bill no " + billNo + " ?",
                                "Cancelling bill no : " + billNo + " will make your total bill price equal to zero but it will keep the items details for future record.", new OnAlertBoxButtonClick() {
                            @Override
                            public void onPositiveButtonClick(View editText, AlertDialog.Builder alertBox) {
                                // Confirming the cancel sets the canceled flag and the "Canceled"
                                // status on billEb. updateStatus then shows the status and saves
                                // the bill.
                                billingInfo.setIsCanceled(true);
                                billEb.setBillingInfo(billingInfo);
                                billEb.setStatus("Canceled");
                                updateStatus();
                                utility.showToast("Successfully Canceled");
                                utility.playSound(R.raw.payment_done);
                            }

                            @Override
                            public void onNegativeButtonClick() {

                            }
                        }, null);
                        break;

                }
                case R.id.action_download_pdf_file:
                    Log.i("BillReceipt", "Show pdf");
                    // The dialog shows the PDF directory path, and OK opens the PDF through
                    // Utility.
                    utility.createAlertBox("OK", "Cancel", "View Downloaded PDF ",
                            "Downloaded at " + directory.getAbsolutePath(), new OnAlertBoxButtonClick() {
                        @Override
                        public void onPositiveButtonClick(View editText, AlertDialog.Builder alertBox) {
                            utility.showPDFfile(directory, BillReceiptActivity.this);
                        }

                        @Override
                        public void onNegativeButtonClick() {
                        }
                    }, null);
                    break;
                case R.id.action_delete: {
                    // Only the BILLS or ESTIMATE entry is removed, by key. Entries under the same
                    // key in PAYMENT_HISTORY and BILL_STATUS_HISTORY are left as they are, and the
                    // screen finishes.
                    utility.createAlertBox("OK", "Cancel", "Do you want to delete bill no " + billNo + " ?",
                            "Deleting will remove  bill no : " + billNo + " from history.", new OnAlertBoxButtonClick() {
                        @Override
                        public void onPositiveButtonClick(View editText, AlertDialog.Builder alertBox) {
                            billingInfo.setIsCanceled(true);
                            billEb.setBillingInfo(billingInfo);
                            //remove the bill from database bills/estimate
                            mSnappyDbUtil.deleteAnItem(isBill?DbName.BILLS.name():DbName.ESTIMATE.name(),billEb.getKey());
                            utility.showToast("Successfully deleted");
                            utility.playSound(R.raw.payment_done);
                            finish();
                        }

                        @Override
                        public void onNegativeButtonClick() {

                        }
                    }, null);
                    break;
                }
                // For pdf settings
                case R.id.action_pdf_settings: {
                    // Request code 800. A result of 900 makes onActivityResult regenerate the PDF
                    // and reload the preview.
                    Intent intent = new Intent(BillReceiptActivity.this, PDFSettingsActivity.class);
                    startActivityForResult(intent, 800);
                    break;
                }
                case R.id.action_payment_history: {
                    // The action view can be null, which is fine because onPaymentHistoryClick
                    // ignores its argument.
                    onPaymentHistoryClick(item.getActionView());
                    break;
                }
                case R.id.action_print: {
                    utility.printPdf(BillReceiptActivity.this, directory);
                    break;
                }
            }
            // Every menu item, whether handled or not, is reported as consumed.
            return true;
        }

        // The first popup picks the channel: SMS and email send at once, while WhatsApp, WhatsApp
        // Business and More open a second popup to choose a short or long message. The flags set
        // in the first listener tell the second one which app and mode to use.
        public void openSharePopUp(View view) {
            PopupMenu popupMenu = null;
            //creating the popup menu
            popupMenu = new PopupMenu(BillReceiptActivity.this, view);

            //adding our menu to it
            popupMenu.getMenuInflater().inflate(R.menu.menu_bill_share, popupMenu.getMenu());
            final ShareBillUtils shareBillUtils = new ShareBillUtils(context, billEb);
            final PopupMenu popupChoiceForOption;
            popupChoiceForOption = new PopupMenu(BillReceiptActivity.this, view);
            popupChoiceForOption.inflate(R.menu.menu_share_choice);

            // The prefix is shared by the analytics event name and the email subject, for example
            // "Invoice Detail of #12 from ...".
            final String Bill_Estimate = isBill ? "Invoice " : "Estimate ";
            // One map is reused for this popup. Each choice overwrites the "method" and "message"
            // entries before reporting.
            final HashMap<String, String> map = new HashMap<>();
            // These two texts are built once when the popup opens and go into the analytics map.
            // The send calls below build their messages again.
            final String messageSMS = shareBillUtils.createSMSMessage(false);
            final String messageLong = Html.fromHtml(shareBillUtils.createMailMessage()).toString();

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_message:
                            map.put("method", "SMS");
                            map.put("message", messageSMS);
                            Analytics.getInstance(BillReceiptActivity.this).reportEvent(Bill_Estimate + " Share ", map);
                            Utility.sendSmsUsingSmsApp(phone != null ? phone : "", shareBillUtils.createSMSMessage(false));
                            break;
                        case R.id.action_whatsapp:
                            map.put("method", "Whatsapp");
                            map.put("message", messageLong);
                            Analytics.getInstance(BillReceiptActivity.this).reportEvent(Bill_Estimate + " Share ", map);
                            isWhatsappBusiness = false;
                            isOnlyWhatsApp = true;
                            popupChoiceForOption.show();
                            break;
                        case R.id.action_whatsapp_business:
                            map.put("method", "Whatsapp");
                            map.put("message", messageLong);
                            isWhatsappBusiness = true;
                            isOnlyWhatsApp = true;
                            popupChoiceForOption.show();
                            break;
                        case R.id.action_more:
                            map.put("method", "Extra");
                            map.put("message", messageLong);
                            Analytics.getInstance(BillReceiptActivity.this).reportEvent(Bill_Estimate + " Share ", map);
                            isOnlyWhatsApp = false;
                            popupChoiceForOption.show();
                            break;
                        case R.id.action_email:
                            map.put("method", "Email");
                            map.put("message", messageLong);
                            Analytics.getInstance(BillReceiptActivity.this).reportEvent(Bill_Estimate + " Share ", map);
                            String subject = Bill_Estimate + "Detail of #" + billNo.toString() + " from " + utility.getSavedString("business_name");
                            Utility.sendEmailTo(email != null ? email : "", subject, Html.fromHtml(shareBillUtils.createMailMessage()).toString(), directory);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

            popupMenu.show();

            // The listener is attached right after show(), but before the user can pick anything,
            // because this second popup is shown only from the first popup's listener.
            popupChoiceForOption.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_short:
                            // The short form sends the SMS text with a null directory, so no PDF
                            // goes with it.
                            shareBillUtils.sendThrowWhatsApp(BillReceiptActivity.this, shareBillUtils.createSMSMessage(false), isOnlyWhatsApp, null, isWhatsappBusiness);
                            break;
                        case R.id.action_long:
                            // The long form sends the mail message as plain text along with the
                            // PDF directory.
                            shareBillUtils.sendThrowWhatsApp(BillReceiptActivity.this, Html.fromHtml(shareBillUtils.createMailMessage()).toString(), isOnlyWhatsApp, directory, isWhatsappBusiness);

                            break;
                    }

                    return false;
                }
            });
        }

    };

}
