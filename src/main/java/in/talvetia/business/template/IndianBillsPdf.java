/*
 * Builds an invoice PDF for one bill with iText and writes it to the stream that
 * Utility.getFileStream supplies. generatePDF drives the whole run in a fixed order: it opens the
 * document, builds fonts from saved preferences, writes metadata, then the header block (business
 * details, optional logo, bill number and dates, customer details). It then hands the item table
 * to PdfUtil, and finishes with totals, notes and an optional signature image. The helpers share
 * state through fields set in generatePDF (billEb, utility, sdCard) and in initializeFonts (the
 * fonts and textColor), so they only work after those have run. Any exception is caught and
 * printed, and generatePDF returns normally either way.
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
import com.itextpdf.text.pdf.PdfContentByte;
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

/**
 * Holds per-run state in fields rather than passing it around; the fonts and textColor stay null
 * until initializeFonts runs.
 */
public class IndianBillsPdf {
    PdfWriter docWriter;
    File sdCard;
    BillEb billEb;
    private File directory;
    BaseColor textColor;
    private Font catFont20;
    private Font catFontBig;
    private Font catFontNormalBold;
    private Font catFontNormal;
    private Font catFontMedium;
    private Font catFontsmall;
    Utility utility;

    /**
     * The order matters: the writer must be attached before open, fonts must exist before any text
     * is added, and close is what completes the file.
     */
    public void generatePDF(BillEb billEb, Activity activity) {
        utility = new Utility(EBApp.getContext());
        Document document = new Document();
        this.billEb = billEb;
        sdCard = Environment.getExternalStorageDirectory();
        try {
            // getInstance binds the document to the output stream, so it has to happen before
            // document.open.
            docWriter = PdfWriter.getInstance(document, Utility.getFileStream(activity));
            document.open();
            initializeFonts();
            addMetaData(document, billEb.getBillNumber().toString());
            addTitlePage(document);
            // Passes an empty table sized from the column preferences plus two styled template
            // cells; these cells read textColor, which exists only after initializeFonts.
            PdfUtil.getInstance().addTable(document, billEb, getPdfPTable(), getTableTitlePdfPCell(), getTableValuesPdfCell());
            addpaymentDetail(document);
            docWriter.getDirectContent();
            document.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only Sub Total gets a "Rs. " prefix. Optional rows are skipped when their amount is zero or
     * negative, while Amount Paid and Total Amount always appear. For example, sub total 500, tax
     * 0, paid 300 and due 200 give the rows Sub Total, Amount Paid, Due Amount and Total Amount.
     */
    private void addpaymentDetail(Document document) throws DocumentException {
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100f);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        PaymentDetails caculation = billEb.getPaymentDetails();
        BillingInfo billingInfo = billEb.getBillingInfo();
        if (caculation.getSubTotalAmount() > 0)
            addLeftRightTable(table, "Sub Total", "Rs. " + (Utility.getInPriceFormat(caculation.getSubTotalAmount())));
        if (caculation.getShippingCharges() > 0) {
            // The label for this row comes from the bill's own extra price name rather than a
            // fixed string.
            addLeftRightTable(table, caculation.getExtraPriceName1(), (Utility.getInPriceFormat(caculation.getShippingCharges())));
        }
        if (caculation.getAdjustmentPrice() > 0) {
            addLeftRightTable(table, caculation.getExtraPriceName2(), (Utility.getInPriceFormat(caculation.getAdjustmentPrice())));
        }

        if (caculation.getTotalTax() > 0) {
            addLeftRightTable(table, "Total Tax", Utility.getInPriceFormat(caculation.getTotalTax()));
            // The per-tax breakdown goes in its own row under Total Tax, with an empty left cell.
            if (!TextUtils.isEmpty(caculation.getTaxOnTotalDetails()))
                addLeftRightTable(table, "", caculation.getTaxOnTotalDetails() + "\n");
        }
        if (caculation.getTotalDiscount() > 0) {
            addLeftRightTable(table, "Discount", Utility.getInPriceFormat(caculation.getTotalDiscount()));
        }
        addLeftRightTable(table, "Amount Paid", Utility.getInPriceFormat(caculation.getPaidAmount()));
        if (caculation.getDueAmount() > 0.0)
            addLeftRightTable(table, "Due Amount", Utility.getInPriceFormat(caculation.getDueAmount()));
        addLeftRightTable(table, "Total Amount", Utility.getInPriceFormat(caculation.getTotalPrice()));

        document.add(table);
        Paragraph extra = new Paragraph();
        Paragraph detail = new Paragraph();
        // Each note line is added only when its text is non-null and non-empty.
        if (billingInfo.getTermsAndCondition() != null && billingInfo.getTermsAndCondition().length() > 0)
            detail.add(new Paragraph("Terms & Condition : " + billingInfo.getTermsAndCondition(), catFontsmall));
        if (billingInfo.getSalesPerson() != null && billingInfo.getSalesPerson().length() > 0)
            detail.add(new Paragraph("Sales Person: " + billingInfo.getSalesPerson(), catFontsmall));
        if (billingInfo.getCustomerNotes() != null && billingInfo.getCustomerNotes().length() > 0)
            detail.add(new Paragraph("Note : " + billingInfo.getCustomerNotes(), catFontsmall));
        // The payment methods are kept only when their string form is longer than 10 characters.
        // Html.fromHtml turns the stored markup into plain text before printing.
        if (EBMainData.getInstance().getPaymentMethods() != null && EBMainData.getInstance().getPaymentMethods().toString().length() > 10) {
            detail.add(new Paragraph("Payment : " + Html.fromHtml(EBMainData.getInstance().getPaymentMethods().toString()).toString(), catFontsmall));
        }
        try {
            document.add(extra);
            document.add(detail);
            File sign = new File(sdCard.getAbsolutePath() + "/TalveTia/Images/sign.png");
            boolean isSign = sign.exists();
            // A signature is drawn only when the preference allows it (true if never saved) and
            // the file exists on external storage.
            if (utility.getSavedBoolean(EbKeys.ALLOW_SIGN.name(), true) && isSign) {
                addImage(document, sign.getAbsolutePath(), 100);
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills one full row of a two-column table. It changes the default cell's alignment and leaves
     * it right-aligned, so a caller that adds its own cells afterwards has to reset the alignment
     * first.
     */
    private void addLeftRightTable(PdfPTable table, String leftText, String rightText) {
        table.getDefaultCell().setHorizontalAlignment(Paragraph.ALIGN_LEFT);
        table.addCell(new Phrase(leftText, catFontNormal));
        table.getDefaultCell().setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
        table.addCell(new Phrase(rightText, catFontNormalBold));
    }

    /*method  create text for pdf
    createHeadings(cb, x, y, text) */
    private void createHeadings(PdfContentByte cb, float x, float y,
                                String text) {

        // The text is trimmed and drawn at absolute page coordinates, and it must sit between
        // beginText and endText.
        cb.beginText();
        cb.setTextMatrix(x, y);
        cb.showText(text.trim());
        cb.endText();
    }

    /**
     * Picks the font family and a size multiplier by saved index; the size index defaults to 1.
     * With a multiplier of 0.8, the six fonts come out at 16, 12.8, 11.2, 11.2, 10.4 and 9.6
     * points.
     */
    private void initializeFonts() {
        // This grey also serves as both the border and background colour of the table title cell.
        textColor = new BaseColor(74, 74, 74);
        Font.FontFamily fontFamily = Constant.FONTS[utility.getSavedInt(EbKeys.FONT_IN_PDF.name())];
        float fontSize = Constant.FONT_SIZE[utility.getSavedInt(EbKeys.FONT_SIZE_IN_PDF.name(), 1)];
        catFontBig = new Font(fontFamily, 20 * fontSize, Font.BOLD, BaseColor.BLACK);
        catFont20 = new Font(fontFamily, 16 * fontSize, Font.BOLD, BaseColor.GRAY);
        catFontNormalBold = new Font(fontFamily, 14 * fontSize, Font.BOLD, BaseColor.BLACK);
        catFontNormal = new Font(fontFamily, 14 * fontSize, Font.NORMAL, BaseColor.BLACK);
        catFontMedium = new Font(fontFamily, 13 * fontSize, Font.NORMAL, BaseColor.BLACK);
        catFontsmall = new Font(fontFamily, 12 * fontSize, Font.NORMAL, BaseColor.BLACK);

    }

    private void addMetaData(Document document, String orderNo) {
        // The bill number becomes the PDF title.
        document.addTitle(orderNo);
        document.addSubject("Invoice");
        document.addKeywords("Java, PDF, iText");
        document.addAuthor("TalveTia App");
        document.addCreator("TalveTia App");
    }

    /**
     * Builds the header text in a paragraph, but draws the logo straight to the document before
     * that paragraph is added, so the logo appears above the business name.
     */
    private void addTitlePage(Document document) throws DocumentException {
        Paragraph preface = new Paragraph();
        CustomerEb customerEb = billEb.getCustomerEb();
        preface.add(setParagraph(utility.getSavedString("business_name"), Element.ALIGN_CENTER, catFontBig));
        
        // The GSTIN is appended after the phone only when the saved "tan" value is at least 10
        // characters long; a shorter value is left out entirely.
        preface.add(setParagraph(utility.getSavedString("address") + "\n" + utility.getSavedString("phone") + ((utility.getSavedString("tan").length()>=10)? ", GSTIN: "+utility.getSavedString("tan"):""),Element.ALIGN_CENTER,  catFontsmall));
        
        preface.add(setParagraph("INVOICE", Element.ALIGN_CENTER, catFontNormalBold));
        addEmptyLine(preface, 1);
        File logo = new File(sdCard.getAbsolutePath() + "/TalveTia/Images/logo.png");
        boolean isLogo = logo.exists();
        if (utility.getSavedBoolean(EbKeys.ALLOW_LOGO.name(), true) && isLogo) {
            // The logo is drawn 50 by 50 and right-aligned.
            addImage(document, logo.getAbsolutePath(), 50);
        }
        document.add(preface);
        String dueDate = "";
        // A due date line is shown only when something is still owed and a date is set.
        if (billEb.getPaymentDetails().getDueAmount() > 0 && billEb.getBillingInfo().getDueDate() != null) {
            dueDate = "\n Due Date: " + billEb.getBillingInfo().getDueDate();
        }
        preface.add(preface);
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100f);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.getDefaultCell().setHorizontalAlignment(Paragraph.ALIGN_LEFT);
        // The first row puts the bill number on the left and the invoice date, plus any due date,
        // on the right.
        table.addCell(new Phrase("#" + billEb.getBillNumber().toString(), catFontNormalBold));
        table.getDefaultCell().setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
        table.addCell(new Phrase("Invoice Date: " + billEb.getBillingInfo().getBillingDate() + dueDate, catFontMedium));
        if (customerEb != null) {
            PeopleEb peopleEb = customerEb.getPeopleEb();
            AddressEb addressEb = customerEb.getBillingAddressEb();
            AddressEb shipingAdressEb = customerEb.getShippAddressEb();
            String strPerson = "";
            // strPerson builds up name, phone and email on separate lines. If the name is null but
            // the phone is set, the text starts with a newline.
            if (peopleEb != null && peopleEb.getName() != null) {
                strPerson = peopleEb.getName();
            }
            if (peopleEb != null && peopleEb.getPhone() != null) {
                strPerson += "\n" + peopleEb.getPhone();
            }
            if (peopleEb != null && peopleEb.getEmail() != null) {
                strPerson += "\n" + peopleEb.getEmail();
            }
            // The "Bill To" text takes the left cell and an empty cell fills the right, so it
            // occupies a whole row.
            addLeftRightTable(table, "Bill To:\n" + strPerson, "");
            if (addressEb != null) {
                // The alignment is reset because addLeftRightTable left the default cell
                // right-aligned.
                table.getDefaultCell().setHorizontalAlignment(Paragraph.ALIGN_LEFT);
                table.addCell(new Phrase("Billing Address: \n" + addressEb.getFullAddress(), catFontNormalBold));
            }
            if (shipingAdressEb != null) {
                table.getDefaultCell().setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                // The left border and centring stay on the default cell, so the GSTIN cell that
                // follows inherits them.
                table.getDefaultCell().setBorder(Rectangle.LEFT);
                table.addCell(new Phrase("Shipping Address: \n" + shipingAdressEb.getFullAddress(), catFontNormalBold));
            }
            if (customerEb.getGSTIN() != null) {
                table.getDefaultCell().setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                table.getDefaultCell().setBorder(Rectangle.LEFT);
                table.addCell(new Phrase(CustomerUtility.newInstance().getGSTIN(customerEb.getGSTIN()), catFontNormalBold));
            }
        }
        // An odd number of customer cells leaves the last row incomplete, and it would not be drawn.
        table.completeRow();
        document.add(table);
    }

    @NonNull
    protected PdfPTable getPdfPTable() {
        // Only the array's length reaches the table. Both tax and discount allowed gives 8
        // columns, exactly one disallowed gives 7, and both disallowed gives 6. For example, tax
        // off and discount on makes the first test true (7) and the second false, so 7 columns.
        float defaultTableWidth[] = new float[]{1.5f, 3, 2, 2, 2, 2, 2, 2};
        if (!utility.getSavedBoolean(EbKeys.IS_ALLOW_DISCOUNT_IN_PDF.name(), true) || !utility.getSavedBoolean(EbKeys.IS_ALLOW_TAX_IN_PDF.name(), true)) {
            defaultTableWidth = new float[]{1.5f, 3, 2, 2, 2, 2, 2};
        }
        if (!utility.getSavedBoolean(EbKeys.IS_ALLOW_TAX_IN_PDF.name(), true) &&
                !utility.getSavedBoolean(EbKeys.IS_ALLOW_DISCOUNT_IN_PDF.name(), true)) {
            defaultTableWidth = new float[]{1.5f, 3, 2, 2, 2, 2};
        }
        PdfPTable table = new PdfPTable(defaultTableWidth.length);
        table.setWidthPercentage(100f);
        return table;
    }

    /**
     * Adds one centred header cell in the normal font and drops its border when the table-border
     * preference is false.
     */
    private void setTableTitle(PdfPTable table, String title) {
        PdfPCell cell = new PdfPCell(new Phrase(title, catFontNormal));
        cell.setPadding(2.0f);
        cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        if (!utility.getSavedBoolean(EbKeys.IS_BOARDER_IN_TABLE.name(), true))
            cell.setBorder(Rectangle.NO_BORDER);
        table.addCell(cell);
    }

    /**
     * Same as setTableTitle except for the bold font.
     */
    private void setTableTopTitle(PdfPTable table, String title) {
        PdfPCell cell = new PdfPCell(new Phrase(title, catFontNormalBold));
        cell.setPadding(2.0f);
        cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        if (!utility.getSavedBoolean(EbKeys.IS_BOARDER_IN_TABLE.name(), true))
            cell.setBorder(Rectangle.NO_BORDER);
        table.addCell(cell);
    }

    /**
     * Each single-space paragraph renders as one blank line; a count of zero or less adds nothing.
     */
    private void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    public Paragraph setParagraph(String text, int Alignment, Font font) {
        Paragraph para = new Paragraph(text, font);
        para.setAlignment(Alignment);
        return para;
    }

    /**
     * Decodes the file and re-encodes it as PNG bytes for iText. An IOException returns without
     * adding the image.
     */
    public void addImage(Document document, String path, int width) {
        try {
            Bitmap bmp = BitmapFactory.decodeFile(path);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image image;
            image = Image.getInstance(stream.toByteArray());
            // The width comes from the caller (100 for the signature, 50 for the logo), while the
            // height is always 50, so the aspect ratio is not kept.
            image.scaleAbsolute(width, 50);
            image.setAlignment(Element.ALIGN_RIGHT);
            document.add(image);
        } catch (IOException ex) {
            return;
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private PdfPCell getTableTitlePdfPCell() {
        PdfPCell cell = new PdfPCell();
        cell.setPadding(10.0f);
        cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
        cell.setBorder(Rectangle.BOTTOM);
        cell.setBorderColor(textColor);
        cell.setBackgroundColor(textColor);
        return cell;
    }

    @NonNull
    private PdfPCell getTableValuesPdfCell() {
        PdfPCell cell = new PdfPCell();
        cell.setPadding(5.0f);
        cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
        cell.setBorder(Rectangle.BOTTOM);
        return cell;
    }
}
