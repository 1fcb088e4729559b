/*
 * Drives the PDF settings screen under Robolectric by clicking its switches and picking entries in
 * its list dialogs, then checks the row labels, the values saved through Utility, and the text and
 * content of a PDF built afterwards with the PdfBills helpers. The choose helper opens a dialog by
 * clicking the row around a label, may tap one list item, presses a button and idles the main
 * looper so the dialog's handlers have run before anything is read. Choices persist as saved
 * preferences, which is how a PDF opened after the screen closes picks them up. One test also
 * covers OK without a tap and CLOSE after a tap.
 */
package in.talvetia.business;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.pdf.PdfUtil;
import in.talvetia.business.setting.PDFSettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The PDF settings screen saves its switches and choices, and the next PDF follows them.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfSettingsTest {

    /**
     * Taps the row holding the label, then the item at position (if any), then OK or CLOSE.
     */
    private static void choose(PDFSettingsActivity screen, int label, int position, int button) {
        ((View) screen.findViewById(label).getParent()).performClick();
        // Takes whatever dialog was shown last, so this is only the row's dialog if the row click
        // really opened one.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // A negative position presses the button without touching the list, which leaves the item
        // the dialog showed as checked.
        if (position >= 0) {
            // The list's item listener receives the position as both position and id; the view
            // argument is null since the listener is not expected to need it.
            dialog.getListView().performItemClick(null, position, position);
        }
        dialog.getButton(button).performClick();
        // Runs work posted to the main thread, such as dismissing and saving, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Row labels show the current choice's name in upper case, for example "SIMPLE INVOICE" for
     * the default style.
     */
    private static String label(PDFSettingsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Keeps the result code the screen has right after back finished it, the one Android hands back. */
    public static class Screen extends PDFSettingsActivity {
        /**
         * Result code read when the screen requested its exit transition, or -1 if it was not
         * finishing at that moment.
         */
        int result;

        @Override
        public void overridePendingTransition(int enter, int exit) {
            // The screen requests a transition when back is pressed; checking isFinishing here
            // shows whether finish had already been called, and the shadow then reports the code
            // set with it.
            result = isFinishing() ? shadowOf(this).getResultCode() : -1;
        }
    }

    @Test
    public void savedSettingsShapeTheNextPdf() throws Exception {
        // Seeds the business profile and the logo and sign images that a PDF may embed.
        PdfBills.business();
        PdfBills.image("logo");
        PdfBills.image("sign");
        PdfUtil.getInstance(); // made by an earlier PDF
        // Built as the Screen subclass so the result code is still readable after back.
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Defaults before any change: simple style, medium text and tax shown.
        assertEquals("SIMPLE INVOICE", label(screen, R.id.pdfStyles));
        assertEquals("MEDIUM", label(screen, R.id.sizeOfText));
        assertTrue(((SwitchCompat) screen.findViewById(R.id.allow_tax_check_box)).isChecked());

        screen.findViewById(R.id.allow_tax_check_box).performClick();
        screen.findViewById(R.id.allow_logo_check_box).performClick();
        screen.findViewById(R.id.allow_sort_items_check_box).performClick();
        // Style index 3 is shown as CORPORATE INVOICE and saved as 3; font index 2 becomes COURIER
        // and size index 2 becomes LARGE.
        choose(screen, R.id.pdfStyles, 3, AlertDialog.BUTTON_POSITIVE);
        choose(screen, R.id.textFont, 2, AlertDialog.BUTTON_POSITIVE);
        choose(screen, R.id.sizeOfText, 2, AlertDialog.BUTTON_POSITIVE);

        assertEquals("CORPORATE INVOICE", label(screen, R.id.pdfStyles));
        assertEquals("COURIER", label(screen, R.id.textFont));
        assertEquals("LARGE", label(screen, R.id.sizeOfText));
        Utility utility = new Utility(screen);
        // Both reads default to true, so false proves the switch click actually wrote a value.
        assertFalse(utility.getSavedBoolean(EbKeys.IS_ALLOW_TAX_IN_PDF.name(), true));
        assertFalse(utility.getSavedBoolean(EbKeys.ALLOW_LOGO.name(), true));
        assertEquals(3, utility.getSavedInt(EbKeys.PDF_STYLE.name()));
        screen.onBackPressed();
        // 900 is the result code the test expects the screen to finish with on back.
        assertEquals(900, screen.result);

        PdfBills.openReceipt(PdfBills.bill(true));
        String text = PdfBills.text();
        // The corporate style prints a TAX INVOICE heading, while tax turned off drops the GST
        // rate label from the items.
        assertTrue(text, text.contains("TAX INVOICE"));
        assertFalse(text, text.contains("(GST[18%] )"));
        // Unsorted, the items keep the bill's order.
        assertTrue(text, text.contains("1 Pen"));
        // With the logo switched off, only one of the two seeded images is drawn.
        assertEquals(1, PdfBills.images());
        String content = PdfBills.content();
        // The content stream is searched for the font name; no Helvetica anywhere means the chosen
        // font reaches every table, and " 12 Tf" is the PDF set-font operator at size 12 from
        // LARGE.
        assertTrue(content.contains("Courier"));
        assertFalse(content.contains("Helvetica")); // the item table too
        assertTrue(content.contains(" 12 Tf"));
    }

    /**
     * OK keeps the choice shown checked when none is tapped; CLOSE saves nothing.
     */
    @Test
    public void okWithoutTapKeepsSavedChoiceAndCloseSavesNothing() {
        // Utility only needs a Context, so an activity that is built but never set up is enough;
        // style 3 is saved before the screen is built.
        Utility utility = new Utility(Robolectric.buildActivity(PdfViewActivity.class).get());
        utility.saveIntData(3, EbKeys.PDF_STYLE.name());
        PDFSettingsActivity screen = Robolectric.buildActivity(PDFSettingsActivity.class).setup().get();

        // OK with no item tapped must leave style 3 and the size as they were.
        choose(screen, R.id.pdfStyles, -1, AlertDialog.BUTTON_POSITIVE);
        choose(screen, R.id.sizeOfText, -1, AlertDialog.BUTTON_POSITIVE);
        // Font item 1 is tapped but CLOSE is pressed, so neither the saved font nor the HELVETICA
        // label may change.
        choose(screen, R.id.textFont, 1, AlertDialog.BUTTON_NEGATIVE);

        assertEquals(3, utility.getSavedInt(EbKeys.PDF_STYLE.name()));
        // Read with default 1, so getting 1 shows that no other size was written.
        assertEquals(1, utility.getSavedInt(EbKeys.FONT_SIZE_IN_PDF.name(), 1));
        assertEquals("HELVETICA", label(screen, R.id.textFont));
    }

    /**
     * With both tax and discount off, the item table has six columns and each row fills them.
     */
    @Test
    public void taxAndDiscountOffGiveSixColumnTable() throws Exception {
        PdfBills.business();
        PDFSettingsActivity screen = Robolectric.buildActivity(PDFSettingsActivity.class).setup().get();
        // Tax and discount both off, with the corporate style, is the combination that gives the
        // six-column header.
        screen.findViewById(R.id.allow_tax_check_box).performClick();
        screen.findViewById(R.id.allow_discount_check_box).performClick();
        choose(screen, R.id.pdfStyles, 3, AlertDialog.BUTTON_POSITIVE);

        PdfBills.openReceipt(PdfBills.bill(true));
        String text = PdfBills.text();
        // Extracted text puts spaces between some cells only, so header words and row values
        // appear run together as asserted.
        assertTrue(text, text.contains("S.N. Items Qty. HSN/SAC Rate Amount"));
        assertTrue(text, text.contains("1 Book 1 pcs200.00200.00"));
        // The second row's quantity, code, rate and amount cells are joined without spaces, just
        // as the first row's are.
        assertTrue(text, text.contains("2 Pen 2 pcs960850.00106.20"));
    }
}
