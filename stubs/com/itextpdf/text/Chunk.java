// Stand-in for iText's Chunk, implemented on OpenPDF's Chunk: only the line break the templates add.
package com.itextpdf.text;

public class Chunk extends com.lowagie.text.Chunk {
    public static final Chunk NEWLINE = new Chunk("\n");

    private Chunk(String content) {
        super(content);
    }
}
