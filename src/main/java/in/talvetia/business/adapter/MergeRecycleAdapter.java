package in.talvetia.business.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import in.talvetia.business.model.holder.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows several adapters one after another in a single RecyclerView. Sections keep the order of
 * addAdapter; a global position is mapped to a section and the position inside it, and view
 * type, id and binding are taken from that section. Holders are built by the IViewHolderFactory
 * from the section's view type. A RecyclerAdapter section that is disabled shows no rows.
 */
public class MergeRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final IViewHolderFactory mViewHolderFactory;
    private final List<RecyclerView.Adapter> mAdapters = new ArrayList<RecyclerView.Adapter>();

    public MergeRecycleAdapter(IViewHolderFactory viewHolderFactory) {
        mViewHolderFactory = viewHolderFactory;
    }

    public void addAdapter(RecyclerView.Adapter adapter) {
        mAdapters.add(adapter);
    }

    /**
     * The live section list; callers that change it call notifyDataSetChanged afterwards.
     */
    public List<RecyclerView.Adapter> getAdapters() {
        return mAdapters;
    }

    private static int countOf(RecyclerView.Adapter adapter) {
        if (adapter instanceof RecyclerAdapter && !((RecyclerAdapter) adapter).isEnabled()) {
            return 0;
        }
        return adapter.getItemCount();
    }

    /**
     * Index of the section that shows the given global position.
     */
    private int sectionOf(int position) {
        for (int i = 0; i < mAdapters.size(); i++) {
            int count = countOf(mAdapters.get(i));
            if (position < count) {
                return i;
            }
            position -= count;
        }
        throw new IndexOutOfBoundsException("No section for position " + position);
    }

    /**
     * Position inside its section: the global position less the rows of the sections before it.
     */
    private int localPosition(int section, int position) {
        for (int i = 0; i < section; i++) {
            position -= countOf(mAdapters.get(i));
        }
        return position;
    }

    @Override
    public int getItemCount() {
        int total = 0;
        for (RecyclerView.Adapter adapter : mAdapters) {
            total += countOf(adapter);
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int section = sectionOf(position);
        return mAdapters.get(section).getItemViewType(localPosition(section, position));
    }

    @Override
    public long getItemId(int position) {
        int section = sectionOf(position);
        return mAdapters.get(section).getItemId(localPosition(section, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mViewHolderFactory.getViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int section = sectionOf(position);
        mAdapters.get(section).onBindViewHolder(holder, localPosition(section, position));
    }

    /**
     * Builds the holder for a view type; see ViewHolderFactory.
     */
    public interface IViewHolderFactory {
        RecyclerViewHolder getViewHolder(ViewGroup parent, int type);
    }
}
