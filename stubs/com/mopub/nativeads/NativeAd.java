// Stand-in for MoPub's loaded native ad (not served by any registry): never created, since every request ends in no fill.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class NativeAd {

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private NativeAd() {
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
    }

    public View createAdView(Context context, ViewGroup parent) {
        // This is a blank view, where MoPub's own NativeAd builds the ad's view through its
        // renderer.
        return new View(context);
    }

    public void prepare(View view) {
    }

    public void renderAdView(View view) {
    }

    public void clear(View view) {
    }
}
