// Stand-in for Google Mobile Ads' AdView: an empty banner view that loads and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No ad is fetched, so the view stays empty.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
