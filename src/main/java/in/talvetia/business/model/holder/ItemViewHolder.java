/*
 * Recycler row holder for view_inventory that finds each child view once. It exposes the row's
 * text views, status image, price layout and two circular labels as public fields for an adapter
 * to bind.
 */
package in.talvetia.business.model.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.talvetia.business.R;
import in.talvetia.business.view.CircularTextView;

public class ItemViewHolder extends RecyclerViewHolder {

    public View view;
    public TextView priceTextView;
    public TextView itemTextView;
    public TextView unitTypeTextView;
    public ImageView tickImageView;
    public TextView hsnCodeTextView;
    public LinearLayout priceSpinnerLayout;
    public CircularTextView titleTextView;
    public CircularTextView indicatorView;

    public ItemViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        super(inflater.inflate(R.layout.view_inventory, viewGroup, false));
        view = itemView;

        priceTextView = (TextView) itemView.findViewById(R.id.priceTV);
        itemTextView = (TextView) itemView.findViewById(R.id.itemTV);
        unitTypeTextView = (TextView) itemView.findViewById(R.id.unitTextView);
        hsnCodeTextView = (TextView) itemView.findViewById(R.id.hsnCodeTV);
        // tickImageView reads the id status_image_view, so the field name and the id differ.
        tickImageView = (ImageView) itemView.findViewById(R.id.status_image_view);
        // priceSpinnerLayout must be a LinearLayout in the layout, or this cast throws
        // ClassCastException.
        priceSpinnerLayout =(LinearLayout) itemView.findViewById(R.id.priceSpinnerLayout);

        // These are the same ids as in the bill row holder, firstLetterTextVIew and indicatorView.
        // Both layouts must place a CircularTextView there for the casts to succeed.
        titleTextView =(CircularTextView) itemView.findViewById(R.id.firstLetterTextVIew);
        indicatorView = (CircularTextView) itemView.findViewById(R.id.indicatorView);

    }
}
