package in.talvetia.business.model.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Default behaviour for any holder within {@link RecyclerView}
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    public boolean isInitialized = false;
    public int tagPosition;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        // Tagging the row with its holder lets code that only has the View get the holder back
        // through getTag().
        itemView.setTag(this);
    }
}
