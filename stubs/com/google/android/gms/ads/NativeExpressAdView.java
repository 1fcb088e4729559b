// Stand-in for Google Mobile Ads' NativeExpressAdView: an empty native ad view that loads and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No ad is fetched, so the view stays empty.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
