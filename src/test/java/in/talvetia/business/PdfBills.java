/*
 * Helpers shared by the PDF tests and the logo and signature tests. business is called first by
 * tests that write a PDF: it drops PdfUtil's cached instance and saves the profile fields printed
 * in the header. bill builds a fixed bill or estimate whose money fields are set directly, and
 * openReceipt stores it, opens the receipt screen, and waits for that screen's PDF work. image
 * writes 40 x 20 blue PNGs into the images folder, while text, content and images read
 * TalveTia/Invoice/invoice.pdf back with OpenPDF.
 */
package in.talvetia.business;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.DbName;
import in.talvetia.business.model.object.AddressEb;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.BillNumber;
import in.talvetia.business.model.object.BillingInfo;
import in.talvetia.business.model.object.CustomerEb;
import in.talvetia.business.model.object.DiscountEb;
import in.talvetia.business.model.object.ItemEb;
import in.talvetia.business.model.object.PaymentDetails;
import in.talvetia.business.model.object.PeopleEb;
import in.talvetia.business.pdf.PdfUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Shared set-up of the PDF and logo/signature tests: the business profile, a bill or estimate
 * stored as SaveAndShareBillActivity builds it, images on external storage, and readers of the
 * written invoice.pdf.
 */
public class PdfBills {

    /**
     * Saves the business profile. PdfUtil is made once per process and keeps the preferences of
     * the app it was made in, so each test's app gets a new one.
     */
    static void business() throws Exception {
        // Clearing the static field through reflection makes the next PdfUtil use build a fresh
        // instance against this test's application.
        Field pdfUtil = PdfUtil.class.getDeclaredField("pdfUtil");
        pdfUtil.setAccessible(true);
        pdfUtil.set(null, null);
        Utility utility = new Utility(RuntimeEnvironment.getApplication());
        // saveStringData takes the value first and the key second. The PDF tests expect each of
        // these values to appear in the printed header.
        utility.saveStringData("Sharma Traders", "business_name");
        utility.saveStringData("12 Mall Road, Pune", "address");
        utility.saveStringData("9876543210", "phone");
        utility.saveStringData("27ABCDE1234F1Z5", "tan");
    }

    /**
     * Pen 2 x 50 with 18% GST (16.20) and a discount of 10, Book 1 x 200, shipping 40, a
     * customer, and 100 paid on a bill: total 346.20, due 246.20.
     */
    static BillEb bill(boolean isBill) {
        // Pen is 2 at 50, which is 100. Its applied tax of 16.20 is 18% of that, and 10 comes off
        // as discount, so its line shows 100 + 16.20 - 10 = 106.20.
        ItemEb pen = new ItemEb("Pen", 50, "pcs", 0);
        pen.setChangeQuantity(2);
        pen.setHSN_SAC_number("9608");
        ArrayList<DiscountEb> taxes = new ArrayList<>();
        taxes.add(new DiscountEb("GST", 18, false, 0, false));
        pen.setTaxEbArrayList(taxes);
        pen.setMultiTotalAppliedTax(16.2);
        ArrayList<DiscountEb> discounts = new ArrayList<>();
        discounts.add(new DiscountEb("Festive", 0, false, 10, true));
        pen.setDiscountEbArrayList(discounts);
        pen.setMultitotalAppliedDiscount(10);
        ArrayList<ItemEb> items = new ArrayList<>();
        items.add(pen);
        // Book is given no quantity. The PDF tests expect it printed as 1 pcs, and the bill's
        // total quantity of 3 is the 2 pens plus this one.
        items.add(new ItemEb("Book", 200, "pcs", 0));

        CustomerEb customer = new CustomerEb();
        customer.setPeopleEb(new PeopleEb("Ravi Kumar", "ravi@mail.example", "9123456780"));
        customer.setBillingAddressEb(new AddressEb("5 Park Street", "Kolkata", "WB", "700016", "India"));
        customer.setGSTIN("19AAACR5055K1Z1");

        BillEb bill = new BillEb();
        bill.setBillNumber(new BillNumber(isBill ? "INV-" : "EST-", 7));
        bill.setIsBill(isBill);
        bill.setStatus("Draft");
        bill.setCustomerEb(customer);
        bill.setItemEbArrayList(items);
        bill.setTotalQuantity(3);
        PaymentDetails payment = new PaymentDetails();
        // The totals are set by hand to match the items. The sub total is 100 + 200 = 300, and
        // with tax 16.20, discount 10 and shipping 40 the total is 346.20.
        payment.setSubTotalAmount(300);
        payment.setTotalTax(16.2);
        payment.setTotalDiscount(10);
        payment.setShippingCharges(40);
        payment.setExtraPriceName1("Shipping Charges");
        payment.setExtraPriceName2("Adjustment");
        // Only a bill gets a paid amount and a payment mode. The estimate PDF test expects Amount
        // Paid to print as 0.00 when neither is set.
        if (isBill) {
            payment.setPaidAmount(100);
            payment.setPaymentMode("Cash");
        }
        bill.setPaymentDetails(payment);
        BillingInfo info = new BillingInfo();
        info.setBillingDate("05/03/2024");
        info.setDueDate("20/03/2024");
        info.setOrderNumber("ORD-55");
        info.setSalesPerson("Anil");
        info.setCustomerNotes("Thank you for your Business.");
        info.setTermsAndCondition("");
        bill.setBillingInfo(info);
        return bill;
    }

    /**
     * Stores the bill under a new key of BILLS or ESTIMATE and opens it as the bill lists do;
     * returns once both of the screen's PDF writers are done.
     */
    static BillReceiptActivity openReceipt(BillEb bill) throws InterruptedException {
        SnappyDbUtil db = new SnappyDbUtil();
        String store = bill.isBill() ? DbName.BILLS.name() : DbName.ESTIMATE.name();
        // Each call takes a new key from the chosen store, so repeated calls within one test store
        // separate copies.
        bill.setKey(db.getNewKey(store));
        db.saveObjectFromKey(bill.getKey(), store, bill);
        // Paused-looper AsyncTasks now run their work directly on the thread that executes them
        // instead of on a background pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillReceiptActivity.class)
                .putExtra("key", bill.getKey()).putExtra("isBill", bill.isBill());
        BillReceiptActivity activity = Robolectric.buildActivity(BillReceiptActivity.class, intent).setup().get();
        // The screen also writes the PDF on a thread of its own.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // At the moment of this scan, every other thread with a stack frame from
            // BillReceiptActivity or from any class whose name starts with it is joined for up to
            // 20 seconds. break then moves on to the next thread after a single join.
            for (StackTraceElement element : thread.getStackTrace()) {
                if (thread != Thread.currentThread() && element.getClassName().startsWith(BillReceiptActivity.class.getName())) {
                    thread.join(20000);
                    break;
                }
            }
        }
        return activity;
    }

    static File image(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "TalveTia/Images/" + name + ".png");
        // mkdirs creates the folder on first use; a file already there with the same name is
        // overwritten.
        file.getParentFile().mkdirs();
        // The 40 x 20 size, a 2:1 ratio, is what the logo tests assert on, both as the 40-pixel
        // width and as the height halved after scaling.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static File pdf() {
        // This is the fixed path every PDF writer in these tests produces; text, content and
        // images all read from it.
        return new File(Environment.getExternalStorageDirectory(), "TalveTia/Invoice/invoice.pdf");
    }

    static String text() throws Exception {
        PdfReader reader = new PdfReader(pdf().getAbsolutePath());
        StringBuilder text = new StringBuilder();
        // PdfReader numbers pages from 1, so the loop runs from 1 to getNumberOfPages inclusive,
        // and each page's text ends with a newline.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(new PdfTextExtractor(reader).getTextFromPage(page)).append('\n');
        }
        reader.close();
        return text.toString();
    }

    /**
     * The first page's content stream followed by the base names of its fonts.
     */
    static String content() throws Exception {
        PdfReader reader = new PdfReader(pdf().getAbsolutePath());
        // ISO-8859-1 maps each byte to exactly one character, so the raw operators come through
        // unchanged.
        StringBuilder content = new StringBuilder(new String(reader.getPageContent(1), "ISO-8859-1"));
        PdfDictionary fonts = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.FONT);
        for (PdfName name : fonts.getKeys()) {
            // Each font entry appends a space and then its BaseFont name after the stream text.
            content.append(' ').append(fonts.getAsDict(name).getAsName(PdfName.BASEFONT));
        }
        reader.close();
        return content.toString();
    }

    /**
     * The number of image XObjects on the PDF's pages.
     */
    static int images() throws Exception {
        PdfReader reader = new PdfReader(pdf().getAbsolutePath());
        int count = 0;
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            PdfDictionary xObjects = reader.getPageN(page).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
            // A page with no XObject dictionary adds nothing. Only entries whose Subtype is Image
            // are counted, so form XObjects, and anything inside them, are skipped.
            for (PdfName name : xObjects == null ? new ArrayList<PdfName>() : xObjects.getKeys()) {
                if (PdfName.IMAGE.equals(xObjects.getAsStream(name).getAsName(PdfName.SUBTYPE))) {
                    count++;
                }
            }
        }
        reader.close();
        return count;
    }
}
