// Stand-in for Google Mobile Ads' AdListener: the ad events callers may override; no stand-in ad fires them.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
