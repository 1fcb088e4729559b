/*
 * Base RecyclerView adapter with an enabled flag. Toggling the flag tells the RecyclerView that
 * the whole content was inserted or removed.
 */
package in.talvetia.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import in.talvetia.business.interfaces.IDestroyer;
import in.talvetia.business.interfaces.IEnabler;

public abstract class RecyclerAdapter<T extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<T>
        implements IEnabler, IDestroyer, ViewHolderFactory.TYPE
{
    protected Context mContext;
    protected boolean mEnabled = false;

    public RecyclerAdapter(Context context, boolean autoload)
    {
        mContext = context;
        mEnabled = autoload;
        // Stable ids let RecyclerView match items across changes, so subclasses must return a
        // fixed getItemId for each item.
        setHasStableIds(true);
    }

    @Override
    public void destroy() {
    }

    @Override
    public T onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return null;
    }

    @Override
    public void setEnabled(final boolean enabled)
    {
        // Counts are read on the enabled side: before the flag drops when disabling, and after it
        // rises when enabling. For example, disabling with 5 items sends notifyItemRangeRemoved(0,
        // 5). The full refresh runs only if getItemCount returns -1.
        if (enabled != mEnabled) {
            int before = -1, after = -1;
            if (!enabled) {
                before = getItemCount();
            }

            mEnabled = enabled;

            if (mEnabled) {
                after = getItemCount();
            }

            if ((mEnabled ? after : before) != -1) {
                if (mEnabled) {
                    notifyItemRangeInserted(0, after);
                } else {
                    notifyItemRangeRemoved(0, before);
                }
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public boolean isEnabled()
    {
        return mEnabled;
    }
}
