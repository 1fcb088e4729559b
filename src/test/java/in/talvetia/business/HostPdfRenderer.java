package in.talvetia.business;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * Stand-in for the host's PdfRenderer, which Robolectric lacks: opening a PDF fails as for an
 * unreadable file, so a bill's PDF tab stays empty. Registered for every run in
 * robolectric.properties.
 */
@Implements(PdfRenderer.class)
public class HostPdfRenderer {
    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        throw new IOException("no PdfRenderer under Robolectric");
    }
}
