// Stand-in for iText's BadElementException, implemented on OpenPDF: thrown when an image cannot be read.
package com.itextpdf.text;

public class BadElementException extends DocumentException {

    public BadElementException(Exception ex) {
        super(ex);
    }
}
