package in.talvetia.business.adapter;

import android.widget.BaseAdapter;

import java.util.HashMap;

/**
 * BaseAdapter that remembers which rows are selected, keyed by position, for the lists whose rows
 * can be picked for deletion. getView reads mSelection to mark selected rows.
 */
public abstract class CustomBaseAdapter extends BaseAdapter {

    protected HashMap<Integer, Boolean> mSelection = new HashMap<Integer, Boolean>();

    public void setNewSelection(int position, boolean value) {
        mSelection.put(position, value);
        notifyDataSetChanged();
    }

    public boolean isPositionChecked(int position) {
        Boolean result = mSelection.get(position);
        return result != null && result;
    }

    public void removeSelection(int position) {
        mSelection.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Starts a new map, so a map taken earlier from getmSelection keeps its entries.
     */
    public void clearSelection() {
        mSelection = new HashMap<Integer, Boolean>();
        notifyDataSetChanged();
    }

    public HashMap<Integer, Boolean> getmSelection() {
        return mSelection;
    }
}
