package in.talvetia.business.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import in.talvetia.business.R;
import in.talvetia.business.Util.Utility;

import java.io.File;
import java.io.IOException;

/**
 * Shows the pages of the invoice PDF last generated for the host screen, one image per page, in
 * a vertical scroll. Rendering needs API 21 (PdfRenderer).
 */
public class PdfViewFragment extends Fragment {

    public static PdfViewFragment newInstance() {
        Bundle args = new Bundle();
        PdfViewFragment fragment = new PdfViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_pdf_pages, container, false);
        LinearLayout pagesLayout = (LinearLayout) parent.findViewById(R.id.pdf_pages_layout);
        // The same file the host screen generated the PDF into.
        File pdfFile = Utility.getInvoicePdfDirectory(getActivity());
        int width = getResources().getDisplayMetrics().widthPixels;

        PdfRenderer renderer = null;
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY));
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // Each page is drawn at the screen width, keeping its aspect ratio.
                int height = width * page.getHeight() / page.getWidth();
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();

                ImageView imageView = new ImageView(getContext());
                imageView.setAdjustViewBounds(true);
                imageView.setImageBitmap(bitmap);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = 8;
                pagesLayout.addView(imageView, params);
            }
        } catch (IOException e) {
            // A missing or unreadable file leaves the page list empty.
            e.printStackTrace();
        } finally {
            if (renderer != null) {
                renderer.close();
            }
        }
        return parent;
    }
}
