// Stand-in for a Flurry native ad (not served by any registry): every fetch ends in a "no fill" fetch error, posted on the main looper.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class FlurryAdNative {

    /** Error code reported for a fetch that no ad fills. */
    public static final int ERROR_NO_FILL = 3;

    private FlurryAdNativeListener listener;

    public FlurryAdNative(Context context, String adSpace) {
    }

    public void setListener(FlurryAdNativeListener listener) {
        this.listener = listener;
    }

    public void fetchAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(FlurryAdNative.this, FlurryAdErrorType.FETCH, ERROR_NO_FILL);
            }
        });
    }

    /** No ad was fetched, so no asset is held. */
    public FlurryAdNativeAsset getAsset(String name) {
        return null;
    }

    /**
     * Empty here; the real ad tracks impressions and clicks on this view.
     */
    public void setTrackingView(View view) {
    }

    public void removeTrackingView() {
    }
}
