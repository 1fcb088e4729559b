/*
 * Lists pie-chart legend entries: each PieHelper in the given list becomes one row whose color
 * swatch takes the entry's color and whose text shows its title. The list is held by reference, so
 * the count and the rows follow changes to it once the view is notified.
 */
package in.talvetia.business.recyclerview_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.talvetia.business.R;
import in.talvetia.business.view.PieHelper;

import java.util.ArrayList;

public class ColorNameAdapter extends RecyclerView.Adapter<ColorNameAdapter.ColorValueHolder> {
    private ArrayList<PieHelper> colorValue;
    private Context context;

    public ColorNameAdapter(Context context, ArrayList<PieHelper> colorValue) {
        this.context = context;
        this.colorValue = colorValue;
    }

    @Override
    public ColorValueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorValueHolder(LayoutInflater.from(context).inflate(R.layout.view_color_name, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorValueHolder holder, int position) {
        // The position indexes straight into the list, one row per entry.
        holder.colorView.setBackgroundColor(colorValue.get(position).getColor());
        holder.textView.setText(colorValue.get(position).getTitle());
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return colorValue.size();
    }

    /**
     * Caches the swatch and label views of view_color_name so binding does not look them up again.
     */
    class ColorValueHolder extends RecyclerView.ViewHolder {
        View colorView;
        TextView textView;

        public ColorValueHolder(View view) {
            super(view);
            colorView = view.findViewById(R.id.color_view);
            textView = (TextView) view.findViewById(R.id.text_view);
        }
    }
}
