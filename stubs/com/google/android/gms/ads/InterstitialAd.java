// Stand-in for Google Mobile Ads' InterstitialAd (not served by any registry): never loads; every load ends in "no fill" on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd implements NoFill.ListenerSource {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    @Override
    public AdListener getAdListener() {
        return adListener;
    }

    /**
     * Always false, because every load fails; the real ad returns true after a successful load.
     */
    public boolean isLoaded() {
        return false;
    }

    public void loadAd(AdRequest request) {
        NoFill.report(this);
    }

    /** Nothing is loaded, so there is nothing to show. */
    public void show() {
    }
}
