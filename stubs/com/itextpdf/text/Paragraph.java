// Stand-in for iText's Paragraph, implemented on OpenPDF's Paragraph.
package com.itextpdf.text;

public class Paragraph extends com.lowagie.text.Paragraph {
    private float paddingTop;

    public Paragraph() {
    }

    public Paragraph(String string) {
        super(string);
    }

    public Paragraph(String string, Font font) {
        super(string, font);
    }

    /**
     * As in iText, a paragraph is added whole, as one element; OpenPDF would copy its chunks in,
     * which fails when a paragraph is added to itself.
     */
    @Override
    public boolean add(com.lowagie.text.Element element) {
        if (element instanceof com.lowagie.text.Paragraph) {
            addSpecial(element);
            return true;
        }
        return super.add(element);
    }

    public void setPaddingTop(float paddingTop) {
        this.paddingTop = paddingTop;
    }

    /**
     * OpenPDF has no top padding for a paragraph, so it is laid out as extra space before it.
     */
    @Override
    public float getSpacingBefore() {
        return super.getSpacingBefore() + paddingTop;
    }
}
