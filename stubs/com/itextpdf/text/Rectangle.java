// Stand-in for iText's Rectangle, implemented on OpenPDF: the border constants, taken from OpenPDF's Rectangle.
package com.itextpdf.text;

public class Rectangle {
    public static final int TOP = com.lowagie.text.Rectangle.TOP;
    public static final int BOTTOM = com.lowagie.text.Rectangle.BOTTOM;
    public static final int LEFT = com.lowagie.text.Rectangle.LEFT;
    public static final int RIGHT = com.lowagie.text.Rectangle.RIGHT;
    public static final int NO_BORDER = com.lowagie.text.Rectangle.NO_BORDER;
}
