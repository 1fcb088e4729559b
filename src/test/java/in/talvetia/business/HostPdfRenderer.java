/*
 * Robolectric shadow of PdfRenderer that draws pages with Apache PDFBox. The constructor reads the
 * whole descriptor into memory and keeps one parsed PDDocument. openPage builds a real
 * PdfRenderer.Page whose nested shadow takes that same document from the renderer's shadow through
 * Shadow.extract, so pages rely on the renderer not yet being closed. Page sizes come from the PDF
 * media box in points. render scales the page so its width matches the bitmap's width, then copies
 * the overlapping top-left area into the bitmap.
 */
package in.talvetia.business;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Stand-in for the host's PdfRenderer, which Robolectric lacks: it hands the work to Apache
 * PDFBox, which loads the document from the descriptor's file and draws its pages into the
 * bitmaps PdfViewFragment gives it. Registered for every run in robolectric.properties.
 */
@Implements(PdfRenderer.class)
public class HostPdfRenderer {
    @RealObject
    private PdfRenderer renderer;
    private PDDocument document;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // The whole file is read as bytes before parsing; the finally closes the descriptor
        // whether loading succeeds or throws.
        try (FileInputStream in = new FileInputStream(input.getFileDescriptor())) {
            document = Loader.loadPDF(in.readAllBytes());
        } finally {
            input.close();
        }
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // The page is built through its constructor so the nested Page shadow's __constructor__
        // runs with this renderer and index; the index is not checked here, so a bad one fails
        // later at document.getPage.
        return Shadow.newInstance(PdfRenderer.Page.class, new Class<?>[]{PdfRenderer.class, int.class},
                new Object[]{renderer, index});
    }

    @Implementation
    protected void close() {
        try {
            // A failing close is printed and swallowed, so the caller's close never throws.
            document.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** One page of the document its renderer's stand-in holds. */
    @Implements(PdfRenderer.Page.class)
    public static class Page {
        private PDDocument document;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            // The page reads from the parent's PDDocument object itself, so it sees any later
            // close of the renderer.
            this.document = ((HostPdfRenderer) Shadow.extract(renderer)).document;
            this.index = index;
        }

        private PDRectangle box() {
            return document.getPage(index).getMediaBox();
        }

        @Implementation
        protected int getWidth() {
            // PDF points are truncated, not rounded: a media box 612.9 wide reports 612.
            return (int) box().getWidth();
        }

        @Implementation
        protected int getHeight() {
            return (int) box().getHeight();
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            BufferedImage image;
            try {
                // The scale makes the rendered width equal the bitmap's width: a 1224-pixel bitmap
                // and a 612-point page give scale 2.0 and an image 1224 pixels wide, with the
                // height following the page's aspect ratio.
                image = new PDFRenderer(document).renderImage(index, destination.getWidth() / box().getWidth());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // Clamping to both sizes keeps getRGB inside the image and setPixels inside the
            // bitmap; a rendered image taller than the bitmap loses its bottom rows.
            int width = Math.min(image.getWidth(), destination.getWidth());
            int height = Math.min(image.getHeight(), destination.getHeight());
            // getRGB returns packed ARGB ints row by row with stride width, which is the same
            // stride and offset setPixels is given.
            destination.setPixels(image.getRGB(0, 0, width, height, null, 0, width), 0, width, 0, 0, width, height);
        }

        @Implementation
        protected void close() {
        }
    }
}
