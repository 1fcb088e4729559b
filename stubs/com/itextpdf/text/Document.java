// Stand-in for iText's Document, implemented on OpenPDF's Document.
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document {

    /**
     * OpenPDF's failures come out as iText's DocumentException, which the callers catch.
     */
    @Override
    public boolean add(com.lowagie.text.Element element) throws DocumentException {
        try {
            return super.add(element);
        } catch (DocumentException e) {
            throw e;
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
