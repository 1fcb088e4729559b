/*
 * Checks the invoice PDF against the fixed bill from PdfBills. Set-up saves the business profile
 * and stores the payment methods only in the database, with the in-memory copy in EBMainData set
 * to null, so the PDF code has to load them from the store; tear-down clears that copy again.
 * Tests either open the receipt screen and read the PDF it writes, or call generatePdfCreator
 * directly under each PDF_STYLE value from 0 to 3, deleting invoice.pdf first. The text is read
 * either in stream order through PdfBills.text or in page-position order through lines, and
 * matched as substrings.
 */
package in.talvetia.business;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lowagie.text.pdf.PdfReader;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.talvetia.business.Util.SnappyDbUtil;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.DbName;
import in.talvetia.business.data.EBMainData;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.fragment.PdfViewFragment;
import in.talvetia.business.model.object.BankDetailEb;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.PaymentMethods;
import in.talvetia.business.model.object.Wallet;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The invoice PDF of a stored bill or estimate, written by each template and shown by the
 * receipt screen's template tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfInvoiceTest {

    @Before
    public void setUp() throws Exception {
        PdfBills.business();
        // Saved only in the store, as after a restart.
        EBMainData.getInstance().setPaymentMethods(null);
        // The bill PDF prints the third argument's text after "Payment : Additional payment
        // detail:".
        new SnappyDbUtil().saveObjectFromKey(EbKeys.PAYMENT_METHOD.name(), DbName.PAYMENT_METHOD.name(),
                new PaymentMethods(new BankDetailEb(), new Wallet(), "UPI pay@okbank", null, null));
    }

    @After
    public void tearDown() {
        // Clears the singleton again so a copy loaded during one test does not carry over into the
        // next.
        EBMainData.getInstance().setPaymentMethods(null);
    }

    private static void assertHas(String text, String... parts) {
        for (String part : parts) {
            // Each part is a plain substring check; a failure prints the whole extracted text.
            assertTrue("missing " + part + " in:\n" + text, text.contains(part));
        }
    }

    /**
     * The PDF's text a line across the page at a time, so labels and values of one line meet.
     */
    private static String lines() throws Exception {
        PDFTextStripper stripper = new PDFTextStripper();
        // Sorting by position reads the page top to bottom and left to right, so a label and its
        // value on one line come out separated by a space. PdfBills.text runs them together
        // instead, as in "Sub Total300.00".
        stripper.setSortByPosition(true);
        // Loader.loadPDF opens the file with PDFBox, and try-with-resources closes it after
        // extraction.
        try (PDDocument document = Loader.loadPDF(PdfBills.pdf())) {
            return stripper.getText(document);
        }
    }

    @Test
    public void storedBillGivesInvoicePdfShownInTemplateTab() throws Exception {
        // Both image files are written so the PDF carries a logo and a signature, checked as 2
        // images at the end.
        PdfBills.image("logo");
        PdfBills.image("sign");
        BillReceiptActivity receipt = PdfBills.openReceipt(PdfBills.bill(true));

        TabLayout tabs = receipt.findViewById(R.id.tabs_template_selection);
        // Tab index 1 is the template tab. Selecting it shows frame_layout holding a
        // PdfViewFragment whose view sits directly inside that frame.
        tabs.getTabAt(1).select();
        View frame = receipt.findViewById(R.id.frame_layout);
        assertEquals(View.VISIBLE, frame.getVisibility());
        Fragment fragment = receipt.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertTrue(fragment instanceof PdfViewFragment);
        assertEquals(frame, fragment.getView().getParent());
        // One image a page of invoice.pdf, the page drawn on it.
        LinearLayout pages = fragment.getView().findViewById(R.id.pdf_pages_layout);
        // There is one ImageView per PDF page, counted against OpenPDF's page count for the same
        // file.
        assertEquals(new PdfReader(PdfBills.pdf().getAbsolutePath()).getNumberOfPages(), pages.getChildCount());
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        int[] pixels = new int[page.getWidth() * page.getHeight()];
        page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        // At least one non-white pixel shows that the first page was actually drawn and not left
        // blank.
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> pixel != Color.WHITE));

        String text = PdfBills.text();
        // The expected strings follow the extractor's order, with labels and values joined. The
        // Pen line is 100 + 16.20 - 10 = 106.20, the total is 346.20, and the amount due is 346.20
        // - 100 = 246.20.
        assertHas(text, "Sharma Traders", "12 Mall Road, Pune", "9876543210, GSTIN: 27ABCDE1234F1Z5", "INVOICE",
                "Ravi Kumar", "ravi@mail.example", "9123456780", "5 Park Street, Kolkata, WB", "GSTIN: 19AAACR5055K1Z1",
                "INV-7", "05/03/2024", "20/03/2024", "ORD-55",
                "1 Book 1 pcs", "2 Pen 2 pcs9608", "(GST[18%] )", "(10.00)", "106.20",
                "Sub Total300.00", "Shipping Charges40.00", "Total Tax16.20", "Discount 10.00",
                "Amount Paid100.00", "Total Amount346.20", "Due Amount246.20",
                "Sales Person: Anil", "Note : Thank you for your Business.", "Payment : Additional payment detail: UPI pay@okbank");
        assertEquals(2, PdfBills.images());
    }

    @Test
    public void storedEstimateGivesEstimatePdfWithoutDueOrPayment() throws Exception {
        // No image files are written here, so the estimate PDF is expected to hold none.
        PdfBills.openReceipt(PdfBills.bill(false));

        String text = PdfBills.text();
        assertHas(text, "ESTIMATE", "Estimate #", "Expiry Date", "EST-7", "Ravi Kumar", "Amount Paid0.00", "Total Amount346.20");
        // An estimate shows no due amount and no payment line, and its paid amount prints as 0.00.
        assertFalse(text.contains("Due Amount"));
        assertFalse(text.contains("Payment :"));
        assertEquals(0, PdfBills.images());
    }

    /**
     * The PDF style setting picks the template; each writes the whole bill and estimate.
     */
    @Test
    public void everyTemplateWritesBillAndEstimate() throws Exception {
        PdfBills.image("logo");
        PdfBills.image("sign");
        Activity activity = Robolectric.buildActivity(PdfViewActivity.class).setup().get();
        Utility utility = new Utility(activity);
        // Each style value from 0 to 3 is saved before a bill and then an estimate are written
        // under it.
        for (int style = 0; style < 4; style++) {
            utility.saveIntData(style, EbKeys.PDF_STYLE.name());
            for (boolean isBill : new boolean[]{true, false}) {
                // titles[style] is the string picked for that template. Style 2, for one, is
                // expected to print the sub total with the Rs. prefix.
                String[] titles = {isBill ? "INVOICE" : "ESTIMATE", "Invoice To", "Sub TotalRs. 300.00", isBill ? "TAX INVOICE" : "Estimate #"};
                BillEb bill = PdfBills.bill(isBill);
                if (!isBill) {
                    // The estimate's customer GSTIN is cleared, so the postcode is checked in its
                    // place.
                    bill.getCustomerEb().setGSTIN(null);
                }
                // Deleting the file first means a run that writes nothing leaves PdfReader nothing
                // to open, so the previous run's file cannot pass the checks.
                PdfBills.pdf().delete();
                utility.generatePdfCreator(bill, activity);

                String text = PdfBills.text();
                assertHas(text, isBill ? "INV-7" : "EST-7", "Sharma Traders", "27ABCDE1234F1Z5", "Ravi Kumar", "9123456780",
                        "5 Park Street", isBill ? "19AAACR5055K1Z1" : "700016", "Book", "Pen", "9608", "GST[18", "106.20", "Sub Total",
                        "300.00", "Shipping Charges", "40.00", "16.20", "Discount", "10.00", "Amount Paid", "346.20",
                        "Sales Person: Anil", titles[style]);
                // A field that is null and printed as text would show up as the word null.
                assertFalse(style + " " + text, text.contains("null"));
                assertEquals(2, PdfBills.images());
            }
        }
    }

    /**
     * Without a customer, images or anything due, each template leaves those parts out.
     */
    @Test
    public void billWithoutCustomerImagesOrDueLeavesThemOut() throws Exception {
        Activity activity = Robolectric.buildActivity(PdfViewActivity.class).setup().get();
        Utility utility = new Utility(activity);
        for (int style = 0; style < 4; style++) {
            utility.saveIntData(style, EbKeys.PDF_STYLE.name());
            BillEb bill = PdfBills.bill(true);
            // No customer, and 346.2 paid equals the total, so nothing is due and no Due line may
            // appear.
            bill.setCustomerEb(null);
            bill.getPaymentDetails().setPaidAmount(346.2);
            PdfBills.pdf().delete();
            utility.generatePdfCreator(bill, activity);

            String text = PdfBills.text();
            assertHas(text, "Sharma Traders", "Pen", "346.20", "Sales Person: Anil");
            // The title is matched in any letter case.
            assertTrue(text, text.toUpperCase().contains("INVOICE"));
            assertFalse(style + " " + text, text.contains("Ravi Kumar") || text.contains("Bill To") || text.contains("Due"));
            // No logo or sign file is written in this test, so no image is expected.
            assertEquals(0, PdfBills.images());
        }
    }

    /**
     * The templates that list number, dates and order number as a label column beside a value
     * column keep each label on its value's line: without a due date, without an order number,
     * and on an estimate.
     */
    @Test
    public void dateAndOrderLabelsSitBesideTheirValues() throws Exception {
        Activity activity = Robolectric.buildActivity(PdfViewActivity.class).setup().get();
        Utility utility = new Utility(activity);
        // expected[i] goes with bills[i]: the first has no due date, the second has no due date
        // and no order number, and the third is an estimate whose dates are labelled Estimate Date
        // and Expiry Date.
        String[][] expected = {{"Bill Date 05/03/2024", "Order no ORD-55"}, {"Bill Date 05/03/2024"},
                {"Estimate Date 05/03/2024", "Expiry Date 20/03/2024"}};
        // Only styles 0 and 3 are checked here.
        for (int style : new int[]{0, 3}) {
            utility.saveIntData(style, EbKeys.PDF_STYLE.name());
            BillEb[] bills = {PdfBills.bill(true), PdfBills.bill(true), PdfBills.bill(false)};
            bills[0].getBillingInfo().setDueDate(null);
            bills[1].getBillingInfo().setDueDate(null);
            bills[1].getBillingInfo().setOrderNumber(null);
            for (int i = 0; i < bills.length; i++) {
                PdfBills.pdf().delete();
                utility.generatePdfCreator(bills[i], activity);

                String text = lines();
                assertHas(text, expected[i]);
                // Due Date must be absent in every case: the first two bills have no due date, and
                // the estimate labels its date Expiry Date.
                assertFalse(style + " " + text, text.contains("Due Date") || text.contains("null"));
            }
        }
    }
}
