/*
 * Seeds the SnappyDb store with bills and drives the report screens the way a user reaches them.
 * save builds a BillEb from ItemEb lines made by item, sums their prices, taxes, discounts and
 * quantities into the payment details, and stores the bill under a new key of the chosen store.
 * openReport taps through the report screen to a chosen report. rows renders each RecyclerView
 * position into one string, so a test can compare whole rows. runTasksInline and idle work as a
 * pair: background work runs synchronously, and idle delivers the results it posted.
 */
package in.talvetia.business;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.holder.PieChartViewModel;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.BillingInfo;
import in.talvetia.business.model.object.CustomerEb;
import in.talvetia.business.model.object.DiscountEb;
import in.talvetia.business.model.object.ItemEb;
import in.talvetia.business.model.object.PaymentDetails;
import in.talvetia.business.model.object.PeopleEb;
import in.talvetia.business.view.PieHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stores bills the way SaveAndShareBillActivity saves them (a new key of the store, the bill
 * number, the customer, the picked items, amounts worked out from the items, billing info dated
 * dd/MM/yyyy) and drives the report screens.
 */
class ReportBills {

    /** AsyncTasks run their background part at once; their results post to the main looper. */
    static void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                // Runs the task on the calling thread inside execute itself, so the background
                // part has finished before execute returns.
                command.run();
            }
        });
    }

    /** FileProvider keeps the storage roots of an earlier test in a static cache. */
    static void forgetFileRoots() {
        // Clearing the cache makes the provider rebuild its roots from the current storage
        // directory on next use.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An item as CreateBillActivity leaves it in SELECTED_ITEM, its line totals applied. */
    static ItemEb item(String name, double price, double qty, String taxName, double tax, double discount, String category) {
        ArrayList<DiscountEb> taxes = new ArrayList<>();
        if (taxName != null) {
            // Only the tax's name is taken from the argument; the line's tax amount comes from the
            // tax parameter, not from this entry.
            taxes.add(new DiscountEb(taxName, 10, false, 0, false));
        }
        ItemEb item = new ItemEb(name, price, "kg", 1, taxes, new ArrayList<DiscountEb>(), null, null, "", "ITEMS:01");
        item.setChangeQuantity(qty);
        // For price 50 and quantity 2 the line total is 100; tax and discount are passed in as
        // line totals, such as 10 and 0, and are not worked out from rates.
        item.setMultipliedPrice(price * qty);
        item.setMultiTotalAppliedTax(tax);
        item.setMultitotalAppliedDiscount(discount);
        item.setCategory(category);
        return item;
    }

    /** The date days days before now, as the bill form writes it. */
    static String daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return Utility.convertLongIntoDateString(calendar.getTimeInMillis());
    }

    static BillEb save(String store, String date, String customer, double paid, ItemEb... items) {
        SnappyDbUtil db = new SnappyDbUtil();
        // Each call takes a new key, so every saved bill is a separate entry.
        String key = db.getNewKey(store);
        BillEb bill = new BillEb();
        bill.setKey(key);
        bill.setBillNumber(Utility.getBillNumber());
        // Only bills saved to the BILLS store are marked as bills; any other store, such as
        // estimates, gets false.
        bill.setIsBill(DbName.BILLS.name().equals(store));
        bill.setStatus("Draft");
        // A null customer leaves the bill with no customer.
        if (customer != null) {
            CustomerEb customerEb = new CustomerEb();
            customerEb.setPeopleEb(new PeopleEb(customer, customer.toLowerCase() + "@x.in", "99000"));
            bill.setCustomerEb(customerEb);
        }
        bill.setItemEbArrayList(new ArrayList<>(Arrays.asList(items)));
        PaymentDetails payment = new PaymentDetails();
        double quantity = 0;
        // For Tea 50 × 2 with tax 10 and Rice 100 × 3 with discount 20, this gives subtotal 400,
        // tax 10, discount 20 and quantity 5.
        for (ItemEb item : items) {
            quantity += item.getChangeQuantity();
            payment.setSubTotalAmount(payment.getSubTotalAmount() + item.getMultipliedPrice());
            payment.setTotalTax(payment.getTotalTax() + item.getMultiTotalAppliedTax());
            payment.setTotalDiscount(payment.getTotalDiscount() + item.getMultitotalAppliedDiscount());
        }
        bill.setTotalQuantity(quantity);
        payment.setPaidAmount(paid);
        payment.setPaymentMode("Cash");
        bill.setPaymentDetails(payment);
        BillingInfo info = new BillingInfo();
        // The date is stored as given, so tests can also save unreadable or null dates.
        info.setBillingDate(date);
        info.setDueDate(date);
        info.setCustomerNotes("Thank you for your Business.");
        info.setTermsAndCondition("");
        info.setSalesPerson("Ravi");
        bill.setBillingInfo(info);
        db.saveObjectFromKey(key, store, bill);
        return bill;
    }

    /** Opens the report screen, taps "More reports" and the entry at position, and opens what it starts. */
    static ActivityOfaFragment openReport(int position) {
        runTasksInline();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        idle();
        return openReport(report, position);
    }

    static ActivityOfaFragment openReport(ReportActivity report, int position) {
        ((ViewGroup) report.findViewById(R.id.filtertextView).getParent()).getChildAt(2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, 0);
        idle();
        Intent next = shadowOf(report).getNextStartedActivity();
        // The report screen is built from the intent the pick started, so it receives that
        // intent's extras.
        ActivityOfaFragment screen = Robolectric.buildActivity(ActivityOfaFragment.class, next).setup().get();
        idle();
        return screen;
    }

    /** Each row's texts joined by "|"; a pie row lists its slices as "title percent". */
    static List<String> rows(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A holder is created and bound for every position without laying out the list, so all
            // rows are read whatever the screen size.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            String row = texts(holder.itemView);
            if (holder instanceof PieChartViewModel) {
                // Slices come from the pie view's private pieHelpers field; each percent is
                // written with two decimals in US format, e.g. "Drinks 25.64".
                List<PieHelper> slices = ReflectionHelpers.getField(((PieChartViewModel) holder).pieView, "pieHelpers");
                for (PieHelper slice : slices) {
                    row += " " + slice.getTitle() + " " + String.format(Locale.US, "%.2f", slice.getPercent());
                }
            }
            rows.add(row);
        }
        return rows;
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            // Only the TextView's own visibility is checked, not its parents'; each visible text
            // ends with "|", e.g. "Tea|₹100.00|".
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "|" : "";
        }
        String text = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are visited depth-first in order, so the string follows the row's
                // layout order.
                text += texts(((ViewGroup) view).getChildAt(i));
            }
        }
        return text;
    }
}
