/*
 * Recycler row holder that inflates the ad_view layout detached from its parent and keeps the root
 * and its AdView. The superclass also stores the holder as the row's tag.
 */
package in.talvetia.business.model.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import in.talvetia.business.R;

public class AdViewModel extends RecyclerViewHolder {

    public View view;
    public AdView adView;


    public AdViewModel(LayoutInflater inflater, ViewGroup viewGroup) {
        super(inflater.inflate(R.layout.ad_view, viewGroup, false));
        view = itemView;
        adView = (AdView) itemView.findViewById(R.id.adView);
    }


}
