package in.talvetia.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import in.talvetia.business.model.holder.RecyclerViewHolder;

/**
 * Section of one row for MergeRecycleAdapter, such as a title or a chart. The row has the given
 * stable id and view type, and an IViewBinder fills it. A disabled section has no row.
 */
public class SingleItemAdapter<T> extends RecyclerAdapter<RecyclerView.ViewHolder> {

    private final long mId;
    private final int mViewType;
    private IViewBinder<T> mViewBinder;

    public SingleItemAdapter(Context context, boolean autoload, long id, int viewType) {
        super(context, autoload);
        mId = id;
        mViewType = viewType;
    }

    public void setViewBinder(IViewBinder<T> viewBinder) {
        mViewBinder = viewBinder;
    }

    @Override
    public int getItemCount() {
        return mEnabled ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        return mId;
    }

    @Override
    public int getItemViewType(int position) {
        return mViewType;
    }

    /**
     * onNewView runs on the first bind of a holder, then onBindView on every bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerViewHolder && !((RecyclerViewHolder) holder).isInitialized) {
            ((RecyclerViewHolder) holder).isInitialized = true;
            mViewBinder.onNewView(position, holder);
        }
        mViewBinder.onBindView(position, holder);
    }

    public interface IViewBinder<T> {
        void onNewView(int position, RecyclerView.ViewHolder holder);

        void onBindView(int position, RecyclerView.ViewHolder holder);
    }
}
