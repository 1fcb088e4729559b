package in.talvetia.business.view;

/**
 * One slice of a PieView: its share of the whole in percent, its title and its colour.
 */
public class PieHelper {

    /**
     * Slice colours for Color.parseColor, taken by slice index; the charts show at most ten
     * slices.
     */
    public static final String[] PIE_CHART_COLOR_LIST = {
            "#F44336", "#2196F3", "#4CAF50", "#FF9800", "#9C27B0",
            "#00BCD4", "#FFEB3B", "#795548", "#E91E63", "#607D8B"
    };

    private float percent;
    private String title;
    private int color;

    public PieHelper(float percent, String title, int color) {
        this.percent = percent;
        this.title = title;
        this.color = color;
    }

    public float getPercent() {
        return percent;
    }

    public String getTitle() {
        return title;
    }

    public int getColor() {
        return color;
    }
}
