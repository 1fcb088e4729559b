// Stand-in for iText's DocumentException, implemented on OpenPDF's DocumentException.
package com.itextpdf.text;

public class DocumentException extends com.lowagie.text.DocumentException {

    public DocumentException(Exception ex) {
        super(ex);
    }
}
