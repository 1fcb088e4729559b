/*
 * Recycler row holder for view_phone_name that caches the row's text views, an ImageView and a
 * CircularTextView as public fields for an adapter to bind.
 */
package in.talvetia.business.model.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.talvetia.business.R;
import in.talvetia.business.view.CircularTextView;

public class CustomerViewHolder extends RecyclerViewHolder {

    public View view;
    public TextView nameTextView;
    public TextView emailTextView;
    public TextView phoneTextView;
    public ImageView imageView;
    public CircularTextView titleTextView;

    public CustomerViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        super(inflater.inflate(R.layout.view_phone_name, viewGroup, false));
        view = itemView;
        // The name field reads id titletextView and the phone field reads subtitletextView, so the
        // ids do not follow the field names.
        nameTextView = (TextView) itemView.findViewById(R.id.titletextView);
        emailTextView=(TextView) itemView.findViewById(R.id.emailtextView);
        phoneTextView = (TextView) itemView.findViewById(R.id.subtitletextView);
        // This view must be a CircularTextView at firstLetterTextVIew, or the cast throws.
        titleTextView = (CircularTextView) itemView.findViewById(R.id.firstLetterTextVIew);
        imageView = (ImageView) itemView.findViewById(R.id.imageView);
    }
}
