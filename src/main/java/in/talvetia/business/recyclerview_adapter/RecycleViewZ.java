/*
 * A RecyclerView subclass with no behaviour of its own; its three constructors pass straight to
 * RecyclerView, and the two-argument one is the form layout inflation uses.
 */
package in.talvetia.business.recyclerview_adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RecycleViewZ extends RecyclerView {
    public RecycleViewZ(Context context) {
        super(context);
    }

    public RecycleViewZ(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleViewZ(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
