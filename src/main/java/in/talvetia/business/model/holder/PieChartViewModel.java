/*
 * Recycler row holder for pie_view that caches a description TextView, a PieView and a nested
 * RecyclerView. setRecyclerView wires the nested list to a ColorNameAdapter.
 */
package in.talvetia.business.model.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.talvetia.business.R;
import in.talvetia.business.recyclerview_adapter.ColorNameAdapter;
import in.talvetia.business.view.PieView;

public class PieChartViewModel extends RecyclerViewHolder {

    public View view;
    public TextView nameTextView;
    public PieView pieView;
    public RecyclerView recyclerView;

    public PieChartViewModel(LayoutInflater inflater, ViewGroup viewGroup) {
        super(inflater.inflate(R.layout.pie_view, viewGroup, false));
        view = itemView;
        nameTextView = (TextView) view.findViewById(R.id.pie_chart_description);
        pieView = (PieView) view.findViewById(R.id.pie_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_for_pie_chart);

    }

    /**
     * Creates a new horizontal, not reversed LinearLayoutManager from the row's context on every
     * call, then attaches the given adapter. The list therefore scrolls sideways.
     */
    public void setRecyclerView(ColorNameAdapter colorNameAdapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(colorNameAdapter);

    }
}
