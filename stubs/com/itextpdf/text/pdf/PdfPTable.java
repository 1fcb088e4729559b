// Stand-in for iText's PdfPTable, implemented on OpenPDF's PdfPTable.
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;

public class PdfPTable extends com.lowagie.text.pdf.PdfPTable {
    private float paddingTop;

    public PdfPTable(int numColumns) {
        super(numColumns);
    }

    @Override
    public void setWidths(float[] relativeWidths) throws DocumentException {
        try {
            super.setWidths(relativeWidths);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public void setPaddingTop(float paddingTop) {
        this.paddingTop = paddingTop;
    }

    /**
     * OpenPDF has no top padding for a table, so it is laid out as extra space before it.
     */
    @Override
    public float spacingBefore() {
        return super.spacingBefore() + paddingTop;
    }
}
