// Stand-in for Google Mobile Ads' InterstitialAd: never loads, so it is never shown and its listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Nothing loads or closes, so the listener is kept out of use. Reporting a failed load would
     * make the callers, which reload on failure, request again without end.
     */
    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
