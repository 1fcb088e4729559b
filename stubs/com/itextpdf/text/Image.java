// Stand-in for iText's Image, implemented on OpenPDF: wraps the image OpenPDF reads from the bytes.
package com.itextpdf.text;

import java.io.IOException;

public class Image extends com.lowagie.text.Image {

    // Public because OpenPDF copies an image (when putting it in a table cell) through this
    // constructor, found by reflection.
    public Image(com.lowagie.text.Image image) {
        super(image);
    }

    public static Image getInstance(byte[] imgb) throws BadElementException, IOException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(imgb));
        } catch (com.lowagie.text.BadElementException e) {
            throw new BadElementException(e);
        }
    }
}
