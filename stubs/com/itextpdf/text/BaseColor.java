// Stand-in for iText's BaseColor, implemented on OpenPDF: a java.awt.Color, which OpenPDF's fonts and cells take.
package com.itextpdf.text;

import java.awt.Color;

public class BaseColor extends Color {
    public static final BaseColor WHITE = new BaseColor(255, 255, 255);
    public static final BaseColor LIGHT_GRAY = new BaseColor(192, 192, 192);
    public static final BaseColor GRAY = new BaseColor(128, 128, 128);
    public static final BaseColor DARK_GRAY = new BaseColor(64, 64, 64);
    public static final BaseColor BLACK = new BaseColor(0, 0, 0);

    public BaseColor(int red, int green, int blue) {
        super(red, green, blue);
    }
}
