/*
 * Builds an A4 tax invoice or estimate PDF from a bill with iText and writes it to the stream that
 * Utility.getFileStream returns for the activity. generatePDF first stores the bill, the settings
 * helper and the external storage root in fields and sets up the fonts. It then writes, in order,
 * the metadata, the header with logo and addresses, the item table filled by PdfUtil, and the
 * totals, notes and signature blocks. The helper methods read those fields, so they work only
 * after generatePDF has set them. Saved settings decide the font, the logo, the signature and
 * which item columns appear.
 */
package in.talvetia.business.template;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import in.talvetia.business.EBApp;
import in.talvetia.business.Util.CustomerUtility;
import in.talvetia.business.Util.ItemUtility;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.Constant;
import in.talvetia.business.data.EBMainData;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.model.object.AddressEb;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.BillingInfo;
import in.talvetia.business.model.object.CustomerEb;
import in.talvetia.business.model.object.PaymentDetails;
import in.talvetia.business.model.object.PeopleEb;
import in.talvetia.business.pdf.PdfUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class A4SizeTaxInvoice {
    Utility utility;
    PdfWriter docWriter;
    /**
     * External storage root, set in generatePDF; the logo and signature paths are built from it.
     */
    File sdCard;
    private Font catFontNormal;
    private Font catFontBig;
    private Font catFontSmallWhite;
    private Font catFontsmall;
    private Font catFontsmallBold;
    private Font catFontSmallSemiBold;
    /**
     * Border colour for the item header cell; it stays null until initializeFonts runs.
     */
    BaseColor textColor;
    BillEb billEb;
    /**
     * True for a tax invoice and false for an estimate; it picks the title and the date labels,
     * and whether the due amount and payment methods are shown.
     */
    boolean isBill;


    /**
     * Any exception in the steps below is caught and printed here rather than thrown to the
     * caller.
     */
    public void generatePDF(BillEb billEb, Activity activity) {
        // Utility must exist before initializeFonts reads the saved font settings, and sdCard must
        // be set before the logo and signature lookups.
        utility = new Utility(EBApp.getContext());
        Document document = new Document();
        this.billEb = billEb;
        isBill = billEb.isBill();
        sdCard = Environment.getExternalStorageDirectory();
        try {
            docWriter = PdfWriter.getInstance(document, Utility.getFileStream(activity));
            document.open();
            document.setMargins(50, 50, 50, 50);
            // The fonts and textColor are fields that every later step reads, including the header
            // cell passed to PdfUtil, so this call has to come first.
            initializeFonts();
            addMetaData(document, billEb.getBillNumber().toString());
            addTitlePage(document);
            // The item table's column count comes from saved settings in getPdfPTable. It is
            // handed to PdfUtil with two pre-styled cells: one dark grey with padding 6, one plain
            // with padding 2.
            PdfUtil.getInstance().addTable(document, billEb, getPdfPTable(), getTableTitlePdfPCell(), getTableValuesPdfCell());
            addpaymentDetail(document);
            document.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private PdfPCell getTableTitlePdfPCell() {
        PdfPCell header = new PdfPCell();
        header.setPadding(6);
        header.setHorizontalAlignment(Element.ALIGN_LEFT);
        header.setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.TOP | Rectangle.BOTTOM);
        // textColor is read here, so this works only after initializeFonts has set it.
        header.setBorderColor(textColor);
        header.setBackgroundColor(BaseColor.DARK_GRAY);
        return header;
    }

    @NonNull
    private PdfPCell getTableValuesPdfCell() {
        PdfPCell header = new PdfPCell();
        header.setPadding(2);
        header.setHorizontalAlignment(Element.ALIGN_LEFT);
        header.setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.TOP | Rectangle.BOTTOM);
        return header;
    }

    /**
     * Writes the totals block as label/value rows, then a row with notes and the signature image,
     * then two signature captions.
     */
    private void addpaymentDetail(Document document) throws DocumentException {
        PdfPTable paymentTable = new PdfPTable(2);
        paymentTable.setWidthPercentage(70);
        paymentTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
        paymentTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        PaymentDetails paymentDetails = billEb.getPaymentDetails();
        BillingInfo billingInfo = billEb.getBillingInfo();
        // Optional amounts get a row only when they are greater than zero, so a zero shipping
        // charge or discount leaves no blank line.
        if (paymentDetails.getSubTotalAmount() > 0) {
            addLeftRightTable(paymentTable, "Sub Total", Utility.getInPriceFormat(paymentDetails.getSubTotalAmount()));
        }
        if (paymentDetails.getShippingCharges() > 0) {
            // The labels for the two extra charges come from the payment details, not from fixed
            // text.
            addLeftRightTable(paymentTable, paymentDetails.getExtraPriceName1(), Utility.getInPriceFormat(paymentDetails.getShippingCharges()));
        }
        if (paymentDetails.getAdjustmentPrice() > 0) {
            addLeftRightTable(paymentTable, paymentDetails.getExtraPriceName2(), Utility.getInPriceFormat(paymentDetails.getAdjustmentPrice()));
        }
        if (paymentDetails.getTotalTax() > 0) {
            // All tax names go into one label cell and all amounts into one value cell, one per
            // line. The same loop builds both, so the nth name sits beside the nth amount; two
            // taxes A and B give "A\nB\n" and "x\ny\n\n". The order follows the HashMap's
            // iteration and is not sorted.
            HashMap<String, Double> summary = ItemUtility.getInstance().getTotalTaxDetails(billEb.getItemEbArrayList());
            String text = "";
            String val = "";
            for (String key : summary.keySet()) {
                text += key + "\n";
                val += Utility.getInPriceFormat(summary.get(key)) + "\n";
            }

            addLeftRightTable(paymentTable, text, val + "\n");
        }
        if (paymentDetails.getTotalDiscount() > 0) {
            addLeftRightTable(paymentTable, "Discount", Utility.getInPriceFormat(paymentDetails.getTotalDiscount()));
        }
        // Amount Paid and Total Amount are always written, even when they are zero.
        addLeftRightTable(paymentTable, "Amount Paid", Utility.getInPriceFormat(paymentDetails.getPaidAmount()));
        paymentTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        paymentTable.getDefaultCell().setPaddingTop(5);
        paymentTable.addCell(new Phrase("Total Amount", catFontsmallBold));
        paymentTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        paymentTable.getDefaultCell().setPaddingTop(5);
        paymentTable.addCell(new Phrase(Utility.getInPriceFormat(paymentDetails.getTotalPrice()), catFontSmallSemiBold));
        // The due row appears only on invoices with something owed. One cell object carries the
        // grey, centred styling for both the label and the amount.
        if (paymentDetails.getDueAmount() > 0 && isBill) {
            PdfPCell cell = new PdfPCell(new Phrase("Due Amount", catFontsmallBold));
            cell.setPadding(10);
            cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setBorder(Rectangle.NO_BORDER);
            paymentTable.addCell(cell);
            cell.setPhrase(new Phrase(Utility.getInPriceFormat(paymentDetails.getDueAmount()), catFontSmallSemiBold));
            paymentTable.addCell(cell);
        }
        document.add(paymentTable);
        PdfPTable table = new PdfPTable(2);
        try {
            // The notes take four fifths of the width and the signature image the last fifth.
            table.setWidths(new float[]{4, 1});
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        table.setWidthPercentage(100);
        table.setSpacingAfter(14);
        table.setSpacingBefore(14);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.getDefaultCell().setPaddingTop(10);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
        Paragraph notePara = new Paragraph();
        if (billingInfo.getTermsAndCondition() != null && billingInfo.getTermsAndCondition().length() > 0) {
            notePara.add(new Paragraph("Terms & Condition : " + billingInfo.getTermsAndCondition(), catFontsmall));
        }

        if (billingInfo.getSalesPerson() != null && billingInfo.getSalesPerson().length() > 0) {
            notePara.add(new Paragraph("\nSales Person: " + billingInfo.getSalesPerson(), catFontsmall));
        }
        if (billingInfo.getCustomerNotes() != null && billingInfo.getCustomerNotes().length() > 0) {
            notePara.add(new Paragraph("\nNote : " + billingInfo.getCustomerNotes(), catFontsmall));
        }
        // Payment methods come from shared app data and are converted from HTML to plain text.
        // They appear only on invoices.
        if (isBill && EBMainData.getInstance().getPaymentMethods() != null && EBMainData.getInstance().getPaymentMethods().toString().length() > 10) {
            notePara.add(new Paragraph("\nPayment : " + Html.fromHtml(EBMainData.getInstance().getPaymentMethods().toString()).toString(), catFontsmall));
        }
        try {
            table.addCell(notePara);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            // The signature is a fixed file under external storage. It is drawn, 140 by 70 points,
            // only if the file exists and the ALLOW_SIGN setting (default true) is on.
            File imageFile = new File(sdCard.getAbsolutePath() + "/TalveTia/Images/sign.png");
            boolean signatureExists = imageFile.exists();
            if (utility.getSavedBoolean(EbKeys.ALLOW_SIGN.name(), true) && signatureExists) {
                addImage(table, imageFile.getAbsolutePath(), 140, Image.ALIGN_RIGHT);
            }
            // Without the signature the row would be incomplete, and the notes not drawn.
            table.completeRow();
            document.add(table);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        PdfPTable footer = new PdfPTable(2);
        footer.setWidthPercentage(100);
        footer.setHorizontalAlignment(Element.ALIGN_LEFT);
        footer.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        // The leading blank lines leave room above each caption for a handwritten signature.
        footer.addCell(new Phrase("\n\n\nCustomer Signature & Seal", catFontsmall));
        footer.getDefaultCell().setPaddingTop(10);
        footer.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);


        footer.addCell(new Phrase("\n\n\nProprietor Signature & Seal", catFontsmall));
        footer.getDefaultCell().setPaddingTop(10);
        footer.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        document.add(footer);
    }

    /**
     * Adds exactly two cells, which make one full row of the two-column payment table, both
     * right-aligned with 5 points of top padding. The style is set on the default cell because
     * each later addCell of a Phrase takes its style from it.
     */
    private void addLeftRightTable(PdfPTable paymentTable, String text, String value) {
        paymentTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        paymentTable.getDefaultCell().setPaddingTop(5);
        paymentTable.addCell(new Phrase(text, catFontsmall));
        paymentTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        paymentTable.getDefaultCell().setPaddingTop(5);
        paymentTable.addCell(new Phrase(value, catFontsmall));
    }

    private void initializeFonts() {
        textColor = new BaseColor(74, 74, 74);
        // Saved indexes pick the font family and size from Constant's arrays; the size index
        // defaults to 1 when nothing is saved.
        Font.FontFamily fontFamily = Constant.FONTS[utility.getSavedInt(EbKeys.FONT_IN_PDF.name())];
        float FONT_SIZE = Constant.FONT_SIZE[utility.getSavedInt(EbKeys.FONT_SIZE_IN_PDF.name(), 1)];
        // The stored size is scaled by 10, so an entry of 0.9 gives 9-point text. All six fonts
        // share this size and differ only in weight and colour.
        float BIG_FONT_SIZE = FONT_SIZE * 10;
        catFontBig = new Font(fontFamily, BIG_FONT_SIZE, Font.BOLD, BaseColor.BLACK);
        catFontNormal = new Font(fontFamily, BIG_FONT_SIZE, Font.BOLD, BaseColor.BLACK);
        catFontSmallWhite = new Font(fontFamily, BIG_FONT_SIZE, Font.NORMAL, BaseColor.BLACK);
        catFontsmall = new Font(fontFamily, BIG_FONT_SIZE, Font.NORMAL, BaseColor.BLACK);
        catFontsmallBold = new Font(fontFamily, BIG_FONT_SIZE, Font.BOLD, BaseColor.BLACK);
        catFontSmallSemiBold = new Font(fontFamily, BIG_FONT_SIZE, Font.BOLD, new BaseColor(94, 94, 94));
    }

    private void addMetaData(Document document, String title) {

        // The bill number becomes the PDF's title metadata.
        document.addTitle(title);
        document.addSubject("Invoice");
        document.addKeywords("Java, PDF, iText");
        document.addAuthor("TalveTia App");
        document.addCreator("TalveTia App");
    }

    private void addTitlePage(Document document) throws DocumentException {


        Phrase addressPhrases;
        addressPhrases = new Phrase();
        // The logo, like the signature, is read from a fixed path on external storage.
        File imageFile = new File(sdCard.getAbsolutePath() + "/TalveTia/Images/logo.png");
        boolean isImageExists = imageFile.exists();


        /**Logo and document title*/
        PdfPTable table = new PdfPTable(2);
        try {
            // The logo column takes one sixth of the width and the title five sixths.
            table.setWidths(new float[]{1, 5});
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        table.setWidthPercentage(100);
        table.setSpacingAfter(14);
        table.setSpacingBefore(14);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.getDefaultCell().setPaddingTop(10);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
        if (utility.getSavedBoolean(EbKeys.ALLOW_LOGO.name(), true) && isImageExists) {
            // The logo is scaled to 70 by 70 points when ALLOW_LOGO (default true) is on and the
            // file exists.
            addImage(table, imageFile.getAbsolutePath(), 70, Image.LEFT);
        } else {
            // An empty cell keeps the title in its column: a row left incomplete is not drawn.
            table.addCell("");
        }
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        // The title text is the only part of the header that differs between an invoice and an
        // estimate.
        table.addCell(new Phrase(isBill ? "TAX INVOICE" : "ESTIMATE", catFontBig));
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        document.add(table);


        /**Business address and customer details*/
        CustomerEb cx = billEb.getCustomerEb();
        // Three columns: the business block, the customer's Bill To block, and a nested table of
        // the bill number and dates.
        PdfPTable addressParent = new PdfPTable(3);
        addressParent.setWidthPercentage(100);
        addressParent.setSpacingAfter(5);
        addressParent.setSpacingBefore(5);
        addressParent.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.TOP | Rectangle.BOTTOM);
        addressParent.getDefaultCell().setBorderColor(BaseColor.GRAY);
        addressParent.getDefaultCell().setBorderWidth(0.1f);
        addressParent.getDefaultCell().setUseBorderPadding(true);
        addressParent.getDefaultCell().setPaddingTop(5);
        addressParent.getDefaultCell().setPaddingRight(5);
        addressParent.getDefaultCell().setPaddingLeft(8);
        addressParent.getDefaultCell().setPaddingBottom(8);
        addressParent.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
        String name = utility.getSavedString("business_name") + "\n\n";
        addressPhrases.add(setParagraph(name, Paragraph.ALIGN_CENTER, catFontNormal));
        // The GSTIN is appended only when the saved value has at least ten characters, so a short
        // or empty entry prints nothing.
        addressPhrases.add(setParagraph(utility.getSavedString("address") + "\n\n" + utility.getSavedString("phone") + (utility.getSavedString("tan").length() >= 10 ? ", GSTIN: " + utility.getSavedString("tan") : ""), Paragraph.ALIGN_CENTER, catFontsmall));
        addressParent.addCell(addressPhrases);
        document.add(addressParent);


        Phrase phrase;
        // due holds the due date on its own line only when an amount is owed and a due date
        // exists. Otherwise it is empty, and its label is dropped as well.
        String due = billEb.getPaymentDetails().getDueAmount() > 0 && billEb.getBillingInfo().getDueDate() != null ? ("\n" + billEb.getBillingInfo().getDueDate()) : "";
        String order = TextUtils.isEmpty(billEb.getBillingInfo().getOrderNumber()) ? "" : "Order no";
        // Each line of this value cell pairs with the same line of the label cell. The due date
        // line is present only when something is owed and a due date is set, the order number
        // line only when there is one.
        String billNos = new StringBuilder().append(billEb.getBillNumber().toString()).append("\n").append(billEb.getBillingInfo().getBillingDate()).append(due).append(order.isEmpty() ? "" : "\n" + billEb.getBillingInfo().getOrderNumber()).toString();
        // The "Due Date" label goes with the due date line.
        String billKeys = new StringBuilder().append("Invoice #\nBill Date\n").append(due.isEmpty() ? "" : "Due Date\n").append(order).toString();
        // Without a customer, the Bill To and detail cells are skipped and the business block is
        // alone in the row.
        if (cx != null) {
            PeopleEb pe = cx.getPeopleEb();
            AddressEb bAddress = cx.getBillingAddressEb();
            AddressEb sAddress = cx.getShippAddressEb();

            String prime = "";
            if (pe != null && pe.getName() != null) {
                prime = pe.getName();
            }
            if (pe != null && pe.getPhone() != null && !TextUtils.isEmpty(pe.getPhone())) {
                prime += "\n" + pe.getPhone();
            }
            if (pe != null && pe.getEmail() != null && !TextUtils.isEmpty(pe.getEmail())) {
                prime += "\n" + pe.getEmail();
            }

            // Addresses of seven characters or fewer are treated as empty and left out.
            if (bAddress != null && bAddress.getFullAddress().length() > 7) {
                prime += "\nBilling Address: " + bAddress.getFullAddress();
            }
            if (sAddress != null && sAddress.getFullAddress().length() > 7) {
                prime += "\n\nShipping Address: " + sAddress.getFullAddress();
            }
            // The customer's GSTIN is formatted by CustomerUtility and appended after a space on
            // the same line.
            if(cx.getGSTIN()!=null){
                prime += " "+ CustomerUtility.newInstance().getGSTIN(cx.getGSTIN());
            }
            addressParent.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            addressParent.getDefaultCell().setPaddingTop(10);
            addressParent.addCell(new Phrase("Bill To\n" + prime, catFontsmall));


            PdfPTable bdetailTable = new PdfPTable(2);
            bdetailTable.setWidthPercentage(40);
            bdetailTable.setSpacingAfter(14);
            bdetailTable.setSpacingBefore(14);
            bdetailTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            bdetailTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            // Estimates use three fixed labels, while the values cell still takes billNos.
            phrase = new Phrase(isBill ? billKeys : "Estimate #\nEstimate Date\nExpiry Date", catFontsmallBold);
            bdetailTable.addCell(phrase);
            bdetailTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            addressParent.getDefaultCell().setPaddingTop(10);
            phrase = new Phrase(billNos, catFontsmall);
            bdetailTable.addCell(phrase);
            addressParent.getDefaultCell().setPaddingTop(10);
            addressParent.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            addressParent.addCell(bdetailTable);
        }
        // A row left incomplete (no customer) would not be drawn, business block included.
        addressParent.completeRow();
        document.add(addressParent);
    }

    /**
     * Builds a paragraph with the given alignment, a 20-point indent on both sides and 10 points
     * of space above and below.
     */
    public Paragraph setParagraph(String text, int align, Font font) {
        Paragraph p = new Paragraph(text, font);
        p.setAlignment(align);
        p.setPaddingTop(9);
        p.setSpacingAfter(10);
        p.setSpacingBefore(10);
        p.setIndentationLeft(20);
        p.setIndentationRight(20);
        return p;
    }

    /**
     * Adds the image as one table cell. If loading fails in any of the caught ways, no cell is
     * added.
     */
    public void addImage(PdfPTable table, String imagePath, int width, int align) {
        try {
            table.addCell(getImage(imagePath, width, align));
        } catch (IOException e) {
            // an unreadable image is left out of the table
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    protected PdfPTable getPdfPTable() {
        // Relative widths, one per item column. With tax and discount both shown there are 8
        // columns summing to 18.2, so the first column takes 1.2/18.2, about 6.6 percent of the
        // width.
        float[] fullWidths = {1.2f, 4, 2, 2.5f, 2, 2.5f, 2, 2};
        // Hiding either tax or discount gives 7 columns, and the next check replaces that with 6
        // when both are hidden. Tax off with discount on gives 7; both off gives 7, then 6.
        if (!utility.getSavedBoolean(EbKeys.IS_ALLOW_DISCOUNT_IN_PDF.name(), true) || !utility.getSavedBoolean(EbKeys.IS_ALLOW_TAX_IN_PDF.name(), true)) {
            fullWidths = new float[]{1.2f, 4, 2, 2, 2, 2, 2};
        }
        if (!utility.getSavedBoolean(EbKeys.IS_ALLOW_TAX_IN_PDF.name(), true) && !utility.getSavedBoolean(EbKeys.IS_ALLOW_DISCOUNT_IN_PDF.name(), true)) {
            fullWidths = new float[]{1.2f, 4, 2, 2, 2, 2};
        }

        PdfPTable table = new PdfPTable(fullWidths.length);
        table.setWidthPercentage(100);
        try {
            table.setWidths(fullWidths);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return table;
    }


    @NonNull
    private Image getImage(String imagePath, int width, int align) throws BadElementException, IOException {
        // The file is decoded to a Bitmap and re-encoded as PNG bytes, which iText then loads as
        // an Image.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Image image = Image.getInstance(stream.toByteArray());
        // The height is always 70 points and the width is the caller's value, whatever the image's
        // own aspect ratio.
        image.scaleAbsolute(width, 70);
        image.setAlignment(align);
        return image;
    }


}
