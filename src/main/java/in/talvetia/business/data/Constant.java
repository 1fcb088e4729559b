package in.talvetia.business.data;

import com.itextpdf.text.Font;

/**
 * Fixed tables the app reads by index.
 */
public class Constant {

    /**
     * PDF font families, indexed by the saved FONT_IN_PDF choice; same order as the names offered
     * in PDFSettingsActivity: HELVETICA, TIMES ROMAN, COURIER.
     */
    public static final Font.FontFamily[] FONTS = {
            Font.FontFamily.HELVETICA,
            Font.FontFamily.TIMES_ROMAN,
            Font.FontFamily.COURIER
    };

    /**
     * Factors the PDF font sizes are multiplied by, indexed by the saved FONT_SIZE_IN_PDF choice:
     * SMALL, MEDIUM (the default, index 1), LARGE, EXTRA LARGE.
     */
    public static final float[] FONT_SIZE = {0.8f, 1f, 1.2f, 1.5f};

    /**
     * The GST rates added as taxes on first use; taxNames[i] goes with taxRates[i].
     */
    public static final String[] taxNames = {"GST 5%", "GST 12%", "GST 18%", "GST 28%"};
    public static final double[] taxRates = {5, 12, 18, 28};
}
