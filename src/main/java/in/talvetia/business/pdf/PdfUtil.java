/*
 * Writes a bill's item lines into an iText PDF as one table. addTable rebuilds the fonts from the
 * saved settings, adds a header row whose Discount and Tax columns depend on saved flags, and may
 * sort the items. It then adds one row per non-null item and finally adds the table to the
 * document. Fonts live in fields of a shared singleton, so each addTable call refreshes them for
 * every later cell.
 */
package in.talvetia.business.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import in.talvetia.business.EBApp;
import in.talvetia.business.Util.ItemUtility;
import in.talvetia.business.Util.Utility;
import in.talvetia.business.data.Constant;
import in.talvetia.business.data.EbKeys;
import in.talvetia.business.model.object.BillEb;
import in.talvetia.business.model.object.ItemEb;

import java.util.ArrayList;
import java.util.Collections;

public class PdfUtil {

    private static PdfUtil pdfUtil;
    String taxNames = "", taxValues = "";
    BaseColor textColor;
    /**
     * Sizes below are base point sizes scaled by the multiplier chosen from the saved font size
     * setting.
     */
    private Font catFontBig, catFontNormal, catFontSmallSemiBold,
            catFontSmallWhite, catFontsmall, catFontsmallBold;
    private Utility utility = new Utility(EBApp.getContext());

    public PdfUtil() {
        initializeFonts();
    }

    /**
     * Fonts are built again for every table, so they follow the saved font and size settings.
     */
    public static synchronized PdfUtil getInstance() {
        if (pdfUtil == null)
            pdfUtil = new PdfUtil();
        return pdfUtil;
    }

    /**
     * The caller supplies the table with its column count already set, and cell and tempCell are
     * reused for every header and body cell. With both flags on there are 8 columns; with Discount
     * off and Tax on there are 7.
     */
    public void addTable(Document document, BillEb billEb, PdfPTable table, PdfPCell cell, PdfPCell tempCell) {
        initializeFonts();
        table.setHorizontalAlignment(Element.ALIGN_LEFT);

        setTableTopTitle(table, "S.N.", cell);
        setTableTopTitle(table, "Items", cell);
        setTableTopTitle(table, "Qty.", cell);
        setTableTopTitle(table, "HSN/SAC", cell);
        // The same two saved flags are checked again for each body row, so header and body cells
        // stay in step per row.
        if (utility.getSavedBoolean(EbKeys.IS_ALLOW_DISCOUNT_IN_PDF.name(),
                true))
            setTableTopTitle(table, "Discount", cell);
        if (utility.getSavedBoolean(EbKeys.IS_ALLOW_TAX_IN_PDF.name(),
                true))
            setTableTopTitle(table, "Tax", cell);
        setTableTopTitle(table, "Rate", cell);
        setTableTopTitle(table, "Amount", cell);

        // Marks the first row as a header so iText repeats it when the table breaks across pages.
        table.setHeaderRows(1);
        table.setSpacingAfter(14f);
        table.setSpacingBefore(14f);

        ArrayList<ItemEb> itemEbs = billEb
                .getItemEbArrayList();
        // Sorting changes the order of the list returned by the bill, and the numbering below
        // follows that order.
        if (itemEbs != null && utility.getSavedBoolean(EbKeys.IN_SORT_ORDER_IN_PDF.name(), true)) {
            Collections.sort(itemEbs, ItemEb.itemEbComparator);
        }
        if (itemEbs != null && table != null) {
            ItemEb itemEb;
            for (int i = 0; i < itemEbs.size(); i++) {
                itemEb = itemEbs.get(i);
                if (itemEb != null) {
                    // The number comes from the list index, so a skipped null item leaves a gap;
                    // for items a, null, b the rows are numbered 1 and 3.
                    setTableTitle(table, (i + 1) + "", tempCell);
                    // Missing name and HSN values become empty strings because setTableTitle adds
                    // no cell for null, which would shift later cells into the wrong columns.
                    setTableTitle(table, itemEb.getName() != null ? ItemUtility.getInstance().getName(itemEb): "", tempCell);
                    setTableTitle(table, ItemUtility.getInstance().getQuantityText(itemEb), tempCell);
                    setTableTitle(table, itemEb.getHSN_SAC_number() != null ? itemEb.getHSN_SAC_number() : "", tempCell);
                    if (utility.getSavedBoolean(EbKeys.IS_ALLOW_DISCOUNT_IN_PDF.name(),
                            true))
                        setTableTitle(table, ItemUtility.getInstance().getDiscountPercentageText(itemEb), tempCell);
                    if (utility.getSavedBoolean(EbKeys.IS_ALLOW_TAX_IN_PDF.name(),
                            true))
                        setTableTitle(table, ItemUtility.getInstance().getTaxText(itemEb), tempCell);
                    setTableTitle(table, Utility.getInPriceFormat(itemEb.getPrice()), tempCell);
                    setTableTitle(table, ItemUtility.getInstance().getTotalPriceText(itemEb), tempCell);

                }
            }
        }
        // If adding fails, the stack trace is printed and the method returns normally without the
        // table in the document.
        try {
            document.add(table);
        } catch (DocumentException e) {
            e.printStackTrace();
        }

    }

    private void setTableTitle(PdfPTable table, String data, PdfPCell cell) {
        if (table != null && data != null) {
            cell.setPhrase(new Phrase(data, catFontsmall));
            table.addCell(cell);
        }
    }

    private void setTableTopTitle(PdfPTable table, String data, PdfPCell cell) {
        cell.setPhrase(new Phrase(data, catFontSmallWhite));
        table.addCell(cell);
    }

    private void initializeFonts() {
        textColor = new BaseColor(44, 44, 44);
        Font.FontFamily font = Constant.FONTS[utility.getSavedInt(EbKeys.FONT_IN_PDF.name())];
        // The saved value is an index into the size array and defaults to 1 when unset; the font
        // index has no explicit default.
        float multiplier = Constant.FONT_SIZE[utility.getSavedInt(EbKeys.FONT_SIZE_IN_PDF.name(),1)];

        catFontBig = new Font(font, 29 * multiplier,
                Font.BOLD, textColor);
        catFontNormal = new Font(font, 18 * multiplier, Font.BOLD, textColor);
        // White text is for the header row, which is expected to sit on a darker cell background
        // set by the caller.
        catFontSmallWhite = new Font(font, 10 * multiplier, Font.NORMAL, BaseColor.WHITE);
        catFontsmall = new Font(font, 10 * multiplier, Font.NORMAL, textColor);
        catFontsmallBold = new Font(font, 10 * multiplier, Font.BOLD, textColor);
        catFontSmallSemiBold = new Font(font, 14 * multiplier,
                Font.BOLD, new BaseColor(94, 94, 94));
    }
}
