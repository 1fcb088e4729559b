package in.talvetia.business;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.BillNumber;
import in.talvetia.business.model.object.BillingInfo;
import in.talvetia.business.model.object.CustomerEb;
import in.talvetia.business.model.object.DiscountEb;
import in.talvetia.business.model.object.ItemEb;
import in.talvetia.business.model.object.PaymentDetails;
import in.talvetia.business.model.object.PeopleEb;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stores bills and estimates the way SaveAndShareBillActivity does: a key from getNewKey in the
 * BILLS or ESTIMATE store, the picked items, the customer, the amounts and the billing info.
 */
class BillListFixtures {

    static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * A bill (or estimate) as SaveAndShareBillActivity builds it, not yet stored: one item "Tea"
     * at 50 a kg, 2 kg, with 18% tax, so sub total 100, tax 18 and total 118; the customer, the
     * amount paid and the due date (days from today, negative for past) are given.
     */
    static BillEb newBill(boolean isBill, String name, String phone, String email, double paid, int dueInDays) {
        BillEb bill = new BillEb();
        bill.setBillNumber(isBill ? Utility.getBillNumber() : Utility.getEstimateNumber());
        bill.setIsBill(isBill);
        bill.setStatus(isBill ? "Draft" : EstimatesActivity.DRAFT);
        CustomerEb customer = new CustomerEb();
        customer.setKey("CUSTOMER:01");
        customer.setPeopleEb(new PeopleEb(name, email, phone));
        bill.setCustomerEb(customer);

        ArrayList<DiscountEb> taxes = new ArrayList<>();
        taxes.add(new DiscountEb("GST", 18, false, 0, false));
        ItemEb tea = new ItemEb("Tea", 50, "kg", 1, taxes, new ArrayList<DiscountEb>(), null, null, "Green tea", "ITEMS:01");
        tea.setChangeQuantity(2);
        tea.setMultipliedPrice(100);
        tea.setTotalAppliedTax(9);
        tea.setMultiTotalAppliedTax(18);
        ArrayList<ItemEb> items = new ArrayList<>();
        items.add(tea);
        bill.setItemEbArrayList(items);
        bill.setTotalQuantity(2);

        PaymentDetails payment = new PaymentDetails();
        payment.setSubTotalAmount(100);
        payment.setTotalTax(18);
        payment.setExtraPriceName1("Shipping Charges");
        payment.setExtraPriceName2("Adjustment");
        payment.setPaidAmount(paid);
        payment.setPaymentMode(isBill ? "Cash" : null);
        bill.setPaymentDetails(payment);

        BillingInfo info = new BillingInfo();
        info.setBillingDate(Utility.convertLongIntoDateString(System.currentTimeMillis()));
        info.setDueDate(Utility.convertLongIntoDateString(System.currentTimeMillis() + dueInDays * DAY));
        info.setOrderNumber("");
        info.setSalesPerson("");
        info.setCustomerNotes("Thank you for your Business.");
        info.setTermsAndCondition("");
        bill.setBillingInfo(info);
        return bill;
    }

    /**
     * Stores the bill under its key, or under a new key from getNewKey when it has none.
     */
    static BillEb save(BillEb bill) {
        SnappyDbUtil db = new SnappyDbUtil();
        String store = bill.isBill() ? DbName.BILLS.name() : DbName.ESTIMATE.name();
        if (bill.getKey() == null)
            bill.setKey(db.getNewKey(store));
        db.saveObjectFromKey(bill.getKey(), store, bill);
        return bill;
    }

    static BillEb saveBill(boolean isBill, String name, String phone, String email, double paid, int dueInDays) {
        return save(newBill(isBill, name, phone, email, paid, dueInDays));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Brings the screen up with its AsyncTasks run in place, so their results are ready.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The extras BillsRecyclerAdapter and SaveAndShareBillActivity pass to a bill's screen.
     */
    static Intent billIntent(Class<?> type, String key, boolean isBill) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("key", key).putExtra("isBill", isBill);
    }

    static BillEb read(String key, boolean isBill) {
        return (BillEb) new SnappyDbUtil().getObjectFromKey(key, isBill ? DbName.BILLS.name() : DbName.ESTIMATE.name(), BillEb.class);
    }

    /**
     * The texts of the shown text views under view, joined with " | ".
     */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0)
                out.append(((TextView) view).getText()).append(" | ");
            if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
