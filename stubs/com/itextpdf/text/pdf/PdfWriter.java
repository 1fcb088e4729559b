// Stand-in for iText's PdfWriter, implemented on OpenPDF's PdfWriter, which writes the document's PDF.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.lowagie.text.pdf.PdfDocument;

import java.io.OutputStream;

public class PdfWriter extends com.lowagie.text.pdf.PdfWriter {

    private PdfWriter(PdfDocument document, OutputStream os) {
        super(document, os);
    }

    /**
     * Binds a new writer to the document, as OpenPDF's own getInstance does: the document passes
     * everything added to it on to the PdfDocument that this writer writes to the stream.
     */
    public static PdfWriter getInstance(Document document, OutputStream os) {
        PdfDocument pdf = new PdfDocument();
        pdf.setTextRenderingOptions(document.getTextRenderingOptions());
        document.addDocListener(pdf);
        PdfWriter writer = new PdfWriter(pdf, os);
        pdf.addWriter(writer);
        return writer;
    }
}
