/*
 * Builds an invoice PDF for one bill with iText. generatePDF opens a document on the stream from
 * Utility, sets the fonts from saved preferences and writes metadata. It then adds a title block
 * with business details, an optional logo, dates and customer addresses. Next it passes PdfUtil an
 * empty table and two cell templates built here, and finally appends totals, footer notes and an
 * optional signature. The font fields, billEb, utility, sdCard and textColor are assigned inside
 * generatePDF and read by the private helpers, so those helpers depend on generatePDF having set
 * them first.
 */
package in.talvetia.business.template;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.Html;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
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
import in.talvetia.business.model.object.BusinessEb;
import in.talvetia.business.model.object.CustomerEb;
import in.talvetia.business.model.object.PaymentDetails;
import in.talvetia.business.model.object.PeopleEb;
import in.talvetia.business.pdf.PdfUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class LengthyStylePdf {
    /**
     * Each font stays null until initializeFonts runs; its size is a fixed base point size
     * multiplied by the saved scale factor.
     */
    private Font catFontBig;
    private Font catFontMedium;
    private Font catFontNormal;
    private Font catFontsmall;
    private Font catFontNormalBold;
    private Font catFont20;
    PdfWriter docWriter;
    /**
     * External storage root; the logo and signature image paths are resolved under it.
     */
    File sdCard;
    private File directory;
    Utility utility;
    /**
     * The bill being rendered, kept in a field so addTitlePage and addpaymentDetail can read it
     * without taking it as a parameter.
     */
    BillEb billEb;
    /**
     * Dark grey set in initializeFonts; table title cells use it for both their border and their
     * background.
     */
    BaseColor textColor;

    /**
     * The order matters: billEb, utility and sdCard are assigned before any helper reads them, and
     * the fonts are built before the first paragraph that uses them.
     */
    public void generatePDF(BillEb billEb, Activity activity) {
        utility = new Utility(EBApp.getContext());
        Document document = new Document();
        this.billEb = billEb;
        sdCard = Environment.getExternalStorageDirectory();

        try {
            docWriter = PdfWriter.getInstance(document, Utility.getFileStream(activity));
            document.open();
            // Must run after utility is created, because it reads the saved font preferences, and
            // before the title page and totals, which build paragraphs with these fonts.
            initializeFonts();
            addMetaData(document,billEb.getBillNumber().toString());
            addTitlePage(document);
            // getPdfPTable picks the column count from the discount and tax flags, and PdfUtil
            // receives that empty table, the bill and the two cell templates.
            PdfUtil.getInstance().addTable(document,billEb,getPdfPTable(),getTableTitlePdfPCell(),getTableValuesPdfCell());
            addpaymentDetail(document);
            docWriter.getDirectContent();
            document.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes a right-aligned totals block followed by small footer notes. Each optional amount
     * line appears only when its value is strictly positive, while Amount Paid and Total Amount
     * always appear. For example, a bill with subtotal 500, no tax, no discount, paid 500 and due
     * 0 prints only Sub Total, Amount Paid and Total Amount.
     */
    private void addpaymentDetail(Document document) {
        Paragraph paragraph = new Paragraph();
        PaymentDetails paymentDetails = billEb.getPaymentDetails();
        BillingInfo billingInfo = billEb.getBillingInfo();
        if(paymentDetails.getSubTotalAmount()>0.0){
            Paragraph paragraphtemp = new Paragraph("Sub Total: "+Utility.getInPriceFormat(paymentDetails.getSubTotalAmount()), catFontMedium);
            paragraphtemp.setAlignment(Element.ALIGN_RIGHT);
            paragraph.add(paragraphtemp);
        }
        if(paymentDetails.getAdjustmentPrice()>0.0){
            // The adjustment and shipping lines take their labels from the payment details
            // (ExtraPriceName2 and ExtraPriceName1) instead of fixed text.
            Paragraph paragraphtemp = new Paragraph(paymentDetails.getExtraPriceName2()+" "+Utility.getInPriceFormat(paymentDetails.getAdjustmentPrice()), catFontMedium);
            paragraphtemp.setAlignment(Element.ALIGN_RIGHT);
            paragraph.add(paragraphtemp);
        }
        if(paymentDetails.getShippingCharges()>0.0) {
            Paragraph paragraphtemp = new Paragraph(paymentDetails.getExtraPriceName1()+" "+Utility.getInPriceFormat(paymentDetails.getShippingCharges()), catFontMedium);
            paragraphtemp.setAlignment(Element.ALIGN_RIGHT);
            paragraph.add(paragraphtemp);
        }

        if(paymentDetails.getTotalTax()>0.0) {
            // The tax total is followed on a new line by the tax breakdown text from the payment
            // details.
            Paragraph paragraphtemp = new Paragraph("Total Tax: "+ Utility.getInPriceFormat(paymentDetails.getTotalTax())+"\n"+paymentDetails.getTaxOnTotalDetails(), catFontMedium);
            paragraphtemp.setAlignment(Element.ALIGN_RIGHT);
            paragraph.add(paragraphtemp);
        }
        if(paymentDetails.getTotalDiscount()>0.0){
            Paragraph paragraphtemp = new Paragraph("Discount: "+ Utility.getInPriceFormat(paymentDetails.getTotalDiscount()), catFontMedium);
            paragraphtemp.setAlignment(Element.ALIGN_RIGHT);
            paragraph.add(paragraphtemp);

        }

        Paragraph paragraphtemp = new Paragraph( "Amount Paid: "+" "+Utility.getInPriceFormat(paymentDetails.getPaidAmount()), catFontMedium);
        paragraphtemp.setAlignment(Element.ALIGN_RIGHT);
        paragraph.add(paragraphtemp);

        if(paymentDetails.getDueAmount()>0.0){
            Paragraph dueParagraph = new Paragraph( "Due Amount: "+Utility.getInPriceFormat(paymentDetails.getDueAmount()), catFontMedium);
            dueParagraph.setAlignment(Element.ALIGN_RIGHT);
            paragraph.add(dueParagraph);

        }
        // The total is added last and in the bold font, so it closes the block.
        Paragraph totalParagraph = new Paragraph( "Total Amount: "+" "+Utility.getInPriceFormat(paymentDetails.getTotalPrice()), catFontNormalBold);
        totalParagraph.setAlignment(Element.ALIGN_RIGHT);
        paragraph.add(totalParagraph);

        // Footer lines use the small font, and each is added only when its text is non-null and
        // non-empty.
        Paragraph paymentTerm = new Paragraph();
        if (billingInfo.getTermsAndCondition()!=null && billingInfo.getTermsAndCondition().length() > 0)
            paymentTerm.add(new Paragraph("Terms & Condition : " + billingInfo.getTermsAndCondition(), catFontsmall));

        if (billingInfo.getSalesPerson() != null && billingInfo.getSalesPerson().length() > 0)
            paymentTerm.add(new Paragraph("Sales Person: " + billingInfo.getSalesPerson(), catFontsmall));

        if (billingInfo.getCustomerNotes() != null && billingInfo.getCustomerNotes().length()>0)
            paymentTerm.add(new Paragraph("Note : " + billingInfo.getCustomerNotes(), catFontsmall));

        // The payment methods are printed only when their string form is longer than 10
        // characters. Html.fromHtml strips the markup so the PDF gets plain text.
        if (EBMainData.getInstance().getPaymentMethods() != null && EBMainData.getInstance().getPaymentMethods().toString().length()>10)
            paymentTerm.add(new Paragraph("Payment : " + Html.fromHtml(EBMainData.getInstance().getPaymentMethods().toString()).toString(), catFontsmall));
        try {
            document.add(paragraph);
            document.add(paymentTerm);
            // The signature is added at width 100 only when the ALLOW_SIGN setting (default true)
            // is on and sign.png exists under the storage root.
            File imagefile = new File(sdCard.getAbsolutePath() + "/TalveTia/Images/sign.png");
            boolean isSignExist = imagefile.exists();
            if(utility.getSavedBoolean(EbKeys.ALLOW_SIGN.name(),true)) {
                if (isSignExist)
                    addImage(document, imagefile.getAbsolutePath(), 100);
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the trimmed text at absolute page coordinates on a content layer. beginText and
     * endText must bracket setTextMatrix and showText.
     */
    private void createHeadings(PdfContentByte cb, float x, float y, String text) {

        cb.beginText();
         cb.setTextMatrix(x, y);
         cb.showText(text.trim());
         cb.endText();

    }
    /**
     * FONTS is indexed by the saved FONT_IN_PDF value, and FONT_SIZE by FONT_SIZE_IN_PDF, which
     * defaults to index 1. If the chosen scale were 1.2, the sizes would be big 24, the bold and
     * gray font 19.2, normal 16.8, medium 15.6 and small 14.4 points.
     */
    private void initializeFonts(){
        textColor=new BaseColor(74,74,74);
        Font.FontFamily fontFamily = Constant.FONTS[utility.getSavedInt(EbKeys.FONT_IN_PDF.name())];
        float fontSize = Constant.FONT_SIZE[utility.getSavedInt(EbKeys.FONT_SIZE_IN_PDF.name(),1)];
        catFontBig = new Font(fontFamily, (20*fontSize),Font.BOLD,BaseColor.GRAY);
        catFont20 = new Font(fontFamily, (16*fontSize), Font.BOLD,BaseColor.GRAY);
        catFontNormalBold = new Font(fontFamily, (14*fontSize), Font.BOLD,BaseColor.BLACK);
        catFontNormal = new Font(fontFamily, (14*fontSize), Font.NORMAL,BaseColor.BLACK);
        catFontMedium = new Font(fontFamily, (13*fontSize),Font.NORMAL,BaseColor.BLACK);
        catFontsmall = new Font(fontFamily, (12*fontSize), Font.NORMAL,BaseColor.BLACK);

    }
    /**
     * The PDF title is the bill number, and the remaining fields are fixed strings.
     */
    private  void addMetaData(Document document,String billNo) {
        document.addTitle(billNo);
        document.addSubject("Invoice");
        document.addKeywords("Java, PDF, iText");
        document.addAuthor("TalveTia App");
        document.addCreator("TalveTia App");
    }
    /**
     * Adds the heading, the bill number, the business name and the contact lines to one preface.
     * The logo is added to the document before the preface, so it renders above that block. The
     * date line and the customer block follow.
     */
    private  void addTitlePage(Document document)
            throws DocumentException {
        Paragraph dateParagraph,businessName,topLeft,billNumber,customerAddress;
        Paragraph preface = new Paragraph();
        preface.add(new Paragraph("Invoice",catFontBig));

        CustomerEb customerEb = billEb.getCustomerEb();
        billNumber = new Paragraph("#"+billEb.getBillNumber().toString(), catFontNormalBold);
        preface.add(billNumber);
        businessName = new Paragraph(utility.getSavedString("business_name"), catFontNormalBold);
        preface.add(businessName);
        // The GSTIN suffix is appended only when the saved "tan" value has at least 10 characters.
        topLeft = new Paragraph(utility.getSavedString("address")
                +"\n"+utility.getSavedString("phone")
                +( (utility.getSavedString("tan").length()>=10) ? (", GSTIN: "+utility.getSavedString("tan")): ""), catFontsmall);
        preface.add(topLeft);

        // The logo is scaled to 50 by 50 points and shown only if the ALLOW_LOGO setting (default
        // true) is on and logo.png exists.
        File imagefile = new File(sdCard.getAbsolutePath() + "/TalveTia/Images/logo.png");
        boolean isLogoExist=imagefile.exists();
        if(utility.getSavedBoolean(EbKeys.ALLOW_LOGO.name(),true)){
            if(isLogoExist)
                addImage(document,imagefile.getAbsolutePath(),50);
        }
        document.add(preface);
        // The due date line is added only when an amount is still due and a due date is set.
        // Otherwise the suffix is an empty string.
        String dueDate = (((billEb.getPaymentDetails().getDueAmount()>0.0) && (billEb.getBillingInfo().getDueDate()!=null))?"\n Due Date: "+billEb.getBillingInfo().getDueDate():"");
        dateParagraph = new Paragraph("Invoice Date: "+billEb.getBillingInfo().getBillingDate()+dueDate, catFontMedium);
        dateParagraph.setAlignment(Element.ALIGN_RIGHT);
        document.add(dateParagraph);

        customerAddress = new Paragraph();
        customerAddress.add(new Paragraph("Invoice To", catFontNormal));
        // The "Invoice To" heading is printed even without a customer. Each customer detail
        // depends on its own object or value being non-null.
        if(customerEb !=null ){
            BusinessEb businessEb = customerEb.getBusinessEb();
            PeopleEb peopleEb = customerEb.getPeopleEb();
            AddressEb billingAddressEb = customerEb.getBillingAddressEb();
            AddressEb shippAddressEb = customerEb.getShippAddressEb();

            if(peopleEb!=null && peopleEb.getName()!=null)
                customerAddress.add(new Paragraph(peopleEb.getName(), catFontNormalBold));
            if(peopleEb!=null && peopleEb.getPhone()!=null)
                customerAddress.add(new Paragraph(peopleEb.getPhone(), catFontNormalBold));
            if(peopleEb!=null && peopleEb.getEmail()!=null)
                customerAddress.add(new Paragraph(peopleEb.getEmail(), catFontNormalBold));
            if(businessEb!=null )
                customerAddress.add(new Paragraph("Company: "+businessEb.getCompanyName(), catFontNormalBold));
            // Each address block is preceded by a blank line and is printed whenever its address
            // object exists.
            if(billingAddressEb!=null ) {
                addEmptyLine(customerAddress,1);
                customerAddress.add(new Paragraph("Billing address", catFontNormalBold));
                customerAddress.add(new Paragraph(billingAddressEb.getStreet(), catFontsmall));
                customerAddress.add(new Paragraph(billingAddressEb.getCity()+", "+billingAddressEb.getState(), catFontsmall));
                customerAddress.add(new Paragraph(billingAddressEb.getCountry()+" - "+billingAddressEb.getPincode(), catFontsmall));
            }
            if(shippAddressEb!=null ) {
                addEmptyLine(customerAddress,1);
                customerAddress.add(new Paragraph("Shipping address", catFontNormalBold));
                customerAddress.add(new Paragraph(shippAddressEb.getStreet(), catFontsmall));
                customerAddress.add(new Paragraph(shippAddressEb.getCity()+", "+shippAddressEb.getState(), catFontsmall));
                customerAddress.add(new Paragraph(shippAddressEb.getCountry()+" - "+shippAddressEb.getPincode(), catFontsmall));
            }
            if(  customerEb.getGSTIN() != null )
                customerAddress.add(new Paragraph(CustomerUtility.newInstance().getGSTIN(customerEb.getGSTIN()), catFontNormalBold));
        }
        document.add(customerAddress);
    }


    /**
     * Adds the given number of single-space paragraphs as vertical spacing; a number of zero or
     * less adds nothing.
     */
    private  void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Decodes the file into a Bitmap and re-encodes it in memory as a PNG at quality 100 for
     * iText's Image. It then scales the image to width by 50 points, ignoring its aspect ratio,
     * and right-aligns it. An IOException returns silently without adding an image.
     */
    public void addImage(Document document,String path,int width){
        Image myImg = null;
        try {
            Bitmap bm = BitmapFactory.decodeFile(path);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
            myImg = Image.getInstance(stream.toByteArray());
            myImg.scaleAbsolute(width,50);
            myImg.setAlignment(Image.RIGHT);
            document.add(myImg);
        } catch (IOException e) {
            return;
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }
    /**
     * The table gets 8 columns when both the discount and tax flags are on, 6 when both are off
     * and 7 when only one is on, with each flag defaulting to true. Only the length of the chosen
     * array reaches PdfPTable, as the column count.
     */
    @NonNull
    protected PdfPTable getPdfPTable() {
        float[] columnWidthstemp = new float[]{1.5F,3F, 2F, 2F, 2F, 2F, 2F, 2F};
        float[] columnWidths1 = ( utility.getSavedBoolean(EbKeys.IS_ALLOW_DISCOUNT_IN_PDF.name(),true) && utility.getSavedBoolean(EbKeys.IS_ALLOW_TAX_IN_PDF.name(),true) ) ? columnWidthstemp : new float[]{1.5F,3F, 2F, 2F, 2F, 2F, 2F};
        float[] columnWidths = (!utility.getSavedBoolean(EbKeys.IS_ALLOW_TAX_IN_PDF.name(),true)&& !utility.getSavedBoolean(EbKeys.IS_ALLOW_DISCOUNT_IN_PDF.name(),true) )?new float[]{1.5F,3F, 2F, 2F, 2F, 2F}:columnWidths1;
        PdfPTable table = new PdfPTable(columnWidths.length);
        // The table spans the full width between the page margins.
        table.setWidthPercentage(100);
        return table;
    }


    @NonNull
    private PdfPCell getTableTitlePdfPCell() {
        PdfPCell cell = new PdfPCell();
        cell.setPadding(10);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setBorder(Rectangle.BOTTOM);
        cell.setBorderColor(textColor);
        cell.setBackgroundColor(textColor);
        return cell;
    }
    @NonNull
    private PdfPCell getTableValuesPdfCell() {
        PdfPCell cell = new PdfPCell();
        cell.setPadding(10);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setBorder(Rectangle.BOTTOM);
        return cell;
    }

}
