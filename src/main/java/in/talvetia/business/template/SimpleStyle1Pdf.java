/*
 * Builds an invoice or estimate PDF for one BillEb with iText and writes it to the stream that
 * Utility.getFileStream returns for the activity. generatePDF drives everything in a fixed order:
 * it stores the bill, the bill/estimate flag and the external storage root in fields, opens the
 * document, builds the fonts, then writes the metadata, the header and bill-to block, the item
 * table (through PdfUtil) and the totals and footer. Layout choices come from values saved through
 * Utility: the logo, signature, tax and discount switches, the font family and size, and the shop
 * details. Most helpers read those fields, so they work only after generatePDF has set them.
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
import com.itextpdf.text.Chunk;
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


public class SimpleStyle1Pdf {
    /**
     * Built by initializeFonts from the saved family and size factor; they stay null until
     * generatePDF has called it.
     */
    private Font catFontBig, catFontNormal, catFontsmall, catFontsmallBold, catFontSmallWhite, catFontSmallSemiBold;
    /**
     * Dark grey for most text; the table header template also uses it for both its border and its
     * fill.
     */
    BaseColor textColor;
    /**
     * Copied from billEb.isBill(); it chooses INVOICE or ESTIMATE labels and gates the due-amount
     * row and the payment-methods line.
     */
    boolean isBill;
    BillEb billEb;
    /**
     * Root under which logo.png and sign.png are looked up in TalveTia/Images.
     */
    File sdCard;
    PdfWriter docWriter;
    Utility utility;

    public void generatePDF(BillEb billEb,Activity activity) {
        utility = new Utility(EBApp.getContext());
        Document document = new Document();
        this.billEb = billEb;
        isBill = billEb.isBill();
        sdCard = Environment.getExternalStorageDirectory();
        try {
            // The writer is attached before open() so that everything added to the document goes
            // to the activity's file stream.
            docWriter = PdfWriter.getInstance(document, Utility.getFileStream(activity));
            document.open();
            document.setMargins(50,50,50,50);//left,right,top,bottom
            // Fonts and textColor must exist before any content is built; both the title page and
            // the cell templates on the next lines read them.
            initializeFonts();
            addMetaData(document, billEb.getBillNumber().toString());
            addTitlePage(document);
            // PdfUtil gets the column layout and two cell templates from this class, so a change
            // to the column count or the cell style is made here.
            PdfUtil.getInstance().addTable(document, billEb,getPdfPTable(),getTableTitlePdfPCell(),getTableValuesPdfCell());
            addpaymentDetail(document);
            document.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PdfPTable for showing purpose
     **/
    @NonNull
    protected PdfPTable getPdfPTable() {
        // Relative widths for eight columns. If either discount or tax is switched off there are
        // seven. With both off the first test also passes and then the second replaces it with
        // six, so the three layouts have lengths 8, 7 and 6.
        float widths[] = {1.2f, 4f, 2f, 2.5f,2f, 2.5f,2f,2f};
        if (!utility.getSavedBoolean(EbKeys.IS_ALLOW_DISCOUNT_IN_PDF.name(), true) || !utility.getSavedBoolean(EbKeys.IS_ALLOW_TAX_IN_PDF.name(), true)) {
            widths = new float[]{1.2f, 4f, 2f, 2f,2f, 2f,2f};
        }
        if (!utility.getSavedBoolean(EbKeys.IS_ALLOW_TAX_IN_PDF.name(), true) && !utility.getSavedBoolean(EbKeys.IS_ALLOW_DISCOUNT_IN_PDF.name(), true)) {
            widths = new float[]{1.2f, 4f, 2f, 2f,2f,2f};
        }

        // The column count follows the chosen widths array, so the table and its widths always
        // agree in length.
        PdfPTable table = new PdfPTable(widths.length);
        table.setWidthPercentage(100);
        try {
            // setWidths treats the values as proportions of the 100% table width, so with eight
            // columns the 4f description column gets 4/18 of the width.
            table.setWidths(widths);
        } catch (DocumentException e1) {
            e1.printStackTrace();
        }

        return table;
    }

    @NonNull
    private PdfPCell getTableTitlePdfPCell() {
        // Header-row template: padding 10 and a textColor fill with a bottom border in the same
        // color.
        PdfPCell pdfPCell = new PdfPCell();
        pdfPCell.setPadding(10);
        pdfPCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        pdfPCell.setBorder(Rectangle.BOTTOM);
        pdfPCell.setBorderColor(textColor);
        pdfPCell.setBackgroundColor(textColor);

        return pdfPCell;
    }

    @NonNull
    private PdfPCell getTableValuesPdfCell() {
        // Body-row template: smaller padding of 5, a bottom border and no fill, so rows are
        // separated only by lines.
        PdfPCell pdfPCell = new PdfPCell();
        pdfPCell.setPadding(5);
        pdfPCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        pdfPCell.setBorder(Rectangle.BOTTOM);
        return pdfPCell;
    }

    @NonNull
    private Image getImage(String imagePath, int width, int align) throws BadElementException, IOException {
        // BitmapFactory.decodeFile returns null for a missing or unreadable file, and the compress
        // call on the next line then throws a NullPointerException, which addImage does not catch.
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The decoded bitmap is re-encoded as PNG bytes so that iText can build its Image from
        // memory.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Image image = Image.getInstance(stream.toByteArray());
        // Height is fixed at 70 points whatever the source shape; the logo is drawn 70 by 70 and
        // the signature 140 by 70.
        image.scaleAbsolute(width, 70);
        // Callers pass a PdfPCell alignment constant here.
        image.setAlignment(align);
        return image;
    }

    private void addpaymentDetail(Document document) throws DocumentException {

        // A two-column label/value table at 40% of the page width, pushed to the right edge; each
        // addLeftRightTable call fills exactly one row.
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(40);
        table.setHorizontalAlignment(Element.ALIGN_RIGHT);

        table.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
        PaymentDetails paymentDetails = billEb.getPaymentDetails();
        BillingInfo billingInfo = billEb.getBillingInfo();
        // Sub total, shipping, adjustment, tax and discount rows appear only for amounts above
        // zero, so zero or negative values leave no row.
        if(paymentDetails.getSubTotalAmount() > 0) {
            addLeftRightTable(table, "Sub Total", Utility.getInPriceFormat(paymentDetails.getSubTotalAmount()));
        }
        if(paymentDetails.getShippingCharges() > 0)
            addLeftRightTable(table, paymentDetails.getExtraPriceName1(), Utility.getInPriceFormat(paymentDetails.getShippingCharges()));
        if(paymentDetails.getAdjustmentPrice() > 0)
            addLeftRightTable(table, paymentDetails.getExtraPriceName2(), Utility.getInPriceFormat(paymentDetails.getAdjustmentPrice()));
        if(paymentDetails.getTotalTax() > 0) {
            // The trailing newline adds an empty line of height under the tax figure before the
            // breakdown row.
            addLeftRightTable(table, "Total Tax", Utility.getInPriceFormat(paymentDetails.getTotalTax()) + "\n");
            if (!TextUtils.isEmpty(paymentDetails.getTaxOnTotalDetails())) {
                // The empty label keeps the breakdown in the value column while still using two
                // cells, which keeps every later row aligned.
                addLeftRightTable(table, "", paymentDetails.getTaxOnTotalDetails() + "\n");
            }
        }
        if(paymentDetails.getTotalDiscount() > 0)
            addLeftRightTable(table, "Discount", Utility.getInPriceFormat(paymentDetails.getTotalDiscount()));
        // Amount Paid and Total Amount are always written, even when they are zero.
        addLeftRightTable(table, "Amount Paid",Utility.getInPriceFormat(paymentDetails.getPaidAmount()));

        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.getDefaultCell().setPaddingTop(5);
        table.addCell(new Phrase("Total Amount", catFontsmallBold));
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.getDefaultCell().setPaddingTop(5);
        table.addCell(new Phrase(Utility.getInPriceFormat(paymentDetails.getTotalPrice()), catFontSmallSemiBold));

        // A shaded Due Amount row appears only on bills, not estimates, and only when something is
        // still owed.
        if(paymentDetails.getDueAmount() > 0 && isBill){
            PdfPCell  cell = new PdfPCell(new Phrase("Due Amount", catFontsmallBold));
            cell.setPadding(10);
            cell.setBackgroundColor(new BaseColor(200,200,200));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setBorder(Rectangle.NO_BORDER);
            table.addCell(cell);
            // The same cell object is used again with its phrase swapped, so the amount cell keeps
            // the grey fill, padding and centering of the label cell.
            cell.setPhrase(new Phrase(Utility.getInPriceFormat(paymentDetails.getDueAmount()), catFontSmallSemiBold));
            table.addCell(cell);
        }

        document.add(table);


        Paragraph bottom = new Paragraph();
        document.add(Chunk.NEWLINE);
        document.add(Chunk.NEWLINE);

        Paragraph footerNote = new Paragraph();

        // Terms, sales person and notes are each added only when non-null and non-empty.
        if (billingInfo.getTermsAndCondition() != null && billingInfo.getTermsAndCondition().length() > 0) {
            footerNote.add(new Paragraph("Terms & Condition : " + billingInfo.getTermsAndCondition(), catFontsmall));
        }
        if (billingInfo.getSalesPerson() != null && billingInfo.getSalesPerson().length() > 0) {
            footerNote.add(new Paragraph("Sales Person: " + billingInfo.getSalesPerson(), catFontsmall));
        }
        if (billingInfo.getCustomerNotes() != null && billingInfo.getCustomerNotes().length() > 0) {
            footerNote.add(new Paragraph("Note : " + billingInfo.getCustomerNotes(), catFontsmall));
        }

        if (isBill) {
            // Payment methods are shown only on bills, and only when their string form is longer
            // than ten characters; Html.fromHtml strips the markup to plain text.
            if (EBMainData.getInstance().getPaymentMethods() != null && EBMainData.getInstance().getPaymentMethods().toString().length() > 10) {
                footerNote.add(new Paragraph("Payment : " + Html.fromHtml(EBMainData.getInstance().getPaymentMethods().toString()).toString(), catFontsmall));
            }
        }
        try {
            document.add(bottom);
            document.add(footerNote);
            // The signature is looked up at a fixed path under external storage and drawn
            // right-aligned after the footer notes, unless ALLOW_SIGN is switched off; that
            // setting defaults to on.
            File image = new File(sdCard.getAbsolutePath() + "/TalveTia/Images/sign.png");
            boolean canAddImage = image.exists();
            if (utility.getSavedBoolean(EbKeys.ALLOW_SIGN.name(), true) && canAddImage) {
                addImage(document, image.getAbsolutePath(), 140, PdfPCell.ALIGN_RIGHT);
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    private void addLeftRightTable(PdfPTable table, String text, String info) {
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.getDefaultCell().setPaddingTop(5);
        table.addCell(new Phrase(text, catFontsmall));
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.getDefaultCell().setPaddingTop(5);
        table.addCell(new Phrase(info, catFontsmall));
    }

    private void initializeFonts() {

        textColor = new BaseColor(74, 74, 74);
        // Both settings are stored as indexes into the Constant arrays; the size index defaults to
        // 1, and an index beyond either array ends generatePDF through its catch block.
        Font.FontFamily fontFamily = Constant.FONTS[utility.getSavedInt(EbKeys.FONT_IN_PDF.name())];
        float fontSize = Constant.FONT_SIZE[utility.getSavedInt(EbKeys.FONT_SIZE_IN_PDF.name(),1)];
        // Each base size is multiplied by the saved factor; with a factor of 1.2 the title font is
        // 29 × 1.2 = 34.8 points and the small fonts are 12 × 1.2 = 14.4 points.
        catFontBig = new Font(fontFamily, 29 * fontSize, Font.BOLD, textColor);
        catFontNormal = new Font(fontFamily, 18 * fontSize, Font.BOLD, textColor);
        catFontSmallWhite = new Font(fontFamily, 12* fontSize, Font.NORMAL, BaseColor.WHITE);
        catFontsmall = new Font(fontFamily, 12 * fontSize, Font.NORMAL, textColor);
        catFontsmallBold = new Font(fontFamily, 12 * fontSize, Font.BOLD, textColor);
        catFontSmallSemiBold = new Font(fontFamily, 14 * fontSize, Font.BOLD, new BaseColor(94, 94, 94));

    }

    private void addMetaData(Document document, String billNo) {
        document.addTitle(billNo);
        document.addSubject("Invoice");
        document.addKeywords("Java, PDF, iText");
        document.addAuthor("TalveTia App");
        document.addCreator("TalveTia App");
    }

    private void addTitlePage(Document document) throws DocumentException {
        Phrase phrase = new Phrase();

        // The logo is added only if ALLOW_LOGO is on (its default) and the file exists; it is
        // placed above the header table.
        File imageLogo = new File(sdCard.getAbsolutePath() + "/TalveTia/Images/" + "logo.png");
        boolean canAddImage = imageLogo.exists();
        if (utility.getSavedBoolean(EbKeys.ALLOW_LOGO.name(), true) && canAddImage)
            addImage(document, imageLogo.getAbsolutePath(), 70, PdfPCell.ALIGN_LEFT);

        CustomerEb customerEb = billEb.getCustomerEb();

        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100);
        table.setSpacingAfter(14f);
        table.setSpacingBefore(14f);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.getDefaultCell().setPaddingTop(10);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);


        // The business name and the address lines share one Phrase, so together they fill the left
        // cell of the two-column header.
        phrase.add(setParagraph(
                utility.getSavedString("business_name") + "\n\n"
                , Element.ALIGN_CENTER, catFontNormal));

        // GSTIN is added only when the saved tan value has at least 10 characters; a 9-character
        // value is left out.
        phrase.add(setParagraph(
                utility.getSavedString("address") + "\n\n" +
                        utility.getSavedString("phone") +
                        (utility.getSavedString("tan").length() >= 10
                                ? ", GSTIN: " + utility.getSavedString("tan") : "")
                , Element.ALIGN_CENTER, catFontsmall));

        table.addCell(phrase);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        // The right-hand header cell names the document type in the largest font.
        table.addCell(new Phrase(isBill ? "INVOICE" : "ESTIMATE", catFontBig));
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);

        document.add(table);


        document.add(Chunk.NEWLINE);

        // Only the array length is used, so billToTable has two equal-width columns.
        PdfPTable billToTable = new PdfPTable(new float[]{2.0f, 1.0f}.length);
        billToTable.setPaddingTop(10);
        billToTable.setWidthPercentage(100);
        billToTable.setSpacingAfter(14f);
        billToTable.setSpacingBefore(14f);
        billToTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        billToTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);

        String dueDate = "";
        // A due date line is shown only when an amount is still due and the bill has a due date,
        // so a fully paid bill lists just the number, the date and an optional order number.
        boolean isDueDateApplied = billEb.getPaymentDetails().getDueAmount() > 0 && billEb.getBillingInfo().getDueDate() != null;
        if (isDueDateApplied) {
            dueDate = "\n" + billEb.getBillingInfo().getDueDate();
        }
        String orderNo = "";
        if (!TextUtils.isEmpty(billEb.getBillingInfo().getOrderNumber())) {
            orderNo = "Order no";
        }

        // Values go one per line: bill number, bill date, optional due date, then optional order
        // number. Line n here pairs with line n of billKeys.
        String billNos = billEb.getBillNumber().toString() + "\n" + billEb.getBillingInfo().getBillingDate() + dueDate + (orderNo.isEmpty() ? "" : "\n" + billEb.getBillingInfo().getOrderNumber());
        // Labels go in the first cell of billDetailTable, in the same order as the values in
        // billNos.
        String billKeys = "Invoice #\nBill Date\n" + (isDueDateApplied ? "Due Date\n" : "") + orderNo;

        String customerDetails = "";

        // Without a customer, billToTable gets no cells, so neither the bill-to block nor the
        // number/date block is written.
        if (customerEb != null) {
            // Each contact line is added only when present; a missing name leaves customerDetails
            // empty, so later lines begin with a newline.
            PeopleEb peopleEb = customerEb.getPeopleEb();
            AddressEb billingAddressEb = customerEb.getBillingAddressEb();
            AddressEb shippAddressEb = customerEb.getShippAddressEb();

            if (peopleEb != null && peopleEb.getName() != null) {
                customerDetails = peopleEb.getName();
            }

            if (peopleEb != null && peopleEb.getPhone() != null)
                customerDetails += "\n" + peopleEb.getPhone();

            if (peopleEb != null && peopleEb.getEmail() != null)
                customerDetails += "\n" + peopleEb.getEmail();

            // An address is printed only when its full text is longer than 7 characters, so
            // near-empty addresses are dropped.
            if (billingAddressEb != null && billingAddressEb.getFullAddress().length() > 7)
                customerDetails += "\n\nBilling Address: " + billingAddressEb.getFullAddress();

            if (shippAddressEb != null && shippAddressEb.getFullAddress().length() > 7)
                customerDetails += "\n\nShipping Address: " + shippAddressEb.getFullAddress();

            // The GSTIN line is formatted by CustomerUtility, not printed as stored.
            if (customerEb.getGSTIN() != null)
                customerDetails += "\n" + CustomerUtility.newInstance().getGSTIN(customerEb.getGSTIN());

            billToTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            billToTable.getDefaultCell().setPaddingTop(10);
            billToTable.addCell(new Phrase("Bill To" + "\n\n" + customerDetails, catFontsmallBold));

            // A nested 40% table holding two cells, labels on the left and values on the right, so
            // each label line sits beside its value.
            PdfPTable billDetailTable = new PdfPTable(2);
            billDetailTable.setWidthPercentage(40);
            billDetailTable.setSpacingAfter(14f);
            billDetailTable.setSpacingBefore(14f);
            billDetailTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            billDetailTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            billDetailTable.addCell(new Phrase(isBill ? billKeys : "Estimate #\nEstimate Date\nExpiry Date", catFontsmallBold));
            billDetailTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            billToTable.getDefaultCell().setPaddingTop(10);
            billDetailTable.addCell(new Phrase(billNos, catFontsmall));
            billToTable.getDefaultCell().setPaddingTop(10);

            billToTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            // The nested table becomes the second cell of billToTable, completing its one row
            // beside the bill-to text.
            billToTable.addCell(billDetailTable);
        }

        // Four blank lines follow, spacing the header block away from the item table that
        // generatePDF adds next.
        document.add(billToTable);

        document.add(Chunk.NEWLINE);
        document.add(Chunk.NEWLINE);
        document.add(Chunk.NEWLINE);
        document.add(Chunk.NEWLINE);
    }

    /**
     * A helper for header text: it applies the alignment, 10 points of spacing above and below and
     * a 20-point indent on both sides.
     */
    public Paragraph setParagraph(String data, int sAlign, Font font) {
        Paragraph paragraph = new Paragraph(data, font);
        paragraph.setAlignment(sAlign); // 0 = left,1 = center,2 = right
        paragraph.setPaddingTop(9f);
        paragraph.setSpacingAfter(10f);
        paragraph.setSpacingBefore(10f);
        paragraph.setIndentationLeft(20);
        paragraph.setIndentationRight(20);
        return paragraph;
    }

    //sAlign ==== 0 = left,1 = center,2 = right
    public void addImage(Document document, String imagePath, int width, int sAlign) {
        // An IOException from reading the image is ignored, so the page is built without it; the
        // other two errors are printed and the document continues as well.
        try {
            document.add(getImage(imagePath, width, sAlign));
        } catch (IOException e) {
            //file no found in path
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }
}
