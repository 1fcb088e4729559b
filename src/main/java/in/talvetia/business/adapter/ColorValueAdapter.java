/*
 * Builds legend rows for chart slices, each a swatch filled with the slice's color next to its
 * title, one row per PieHelper in the list.
 */
package in.talvetia.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.talvetia.business.R;
import in.talvetia.business.view.PieHelper;

import java.util.ArrayList;

public class ColorValueAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PieHelper> colorValue;

    public ColorValueAdapter(Context context, ArrayList<PieHelper> colorValue) {
        this.context = context;
        this.colorValue = colorValue;
    }

    @Override
    public int getCount() {
        return colorValue.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the PieHelper itself, while getItemId returns only the index.
        return colorValue.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewModel {
        View colorView;
        TextView textView;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {

        // A new row is inflated on every call and the recycled view v is not used, so no state
        // from another slice carries over.
        View view = LayoutInflater.from(context).inflate(R.layout.view_color_name, viewGroup, false);
        ViewModel viewModel = new ViewModel();
        viewModel.colorView = view.findViewById(R.id.color_view);
        viewModel.textView = view.findViewById(R.id.text_view);
        view.setTag(viewModel);

        viewModel.colorView.setBackgroundColor(colorValue.get(i).getColor());
        viewModel.textView.setText(colorValue.get(i).getTitle());

        return view;
    }
}
