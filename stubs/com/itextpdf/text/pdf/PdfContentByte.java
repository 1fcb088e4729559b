// Stand-in for iText's PdfContentByte, implemented on OpenPDF's PdfContentByte (beginText, setTextMatrix,
// showText and endText come from it).
package com.itextpdf.text.pdf;

public class PdfContentByte extends com.lowagie.text.pdf.PdfContentByte {

    public PdfContentByte(PdfWriter writer) {
        super(writer);
    }
}
