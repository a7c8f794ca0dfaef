// Stand-in for MoPub's native ad loader (not served by any registry): every request ends in "no fill", posted on the main looper.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MoPubNative {

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final MoPubNativeNetworkListener listener;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.listener = listener;
    }

    /** No ad is ever rendered, so the renderer is not kept. */
    public void registerAdRenderer(MoPubAdRenderer renderer) {
    }

    /** The request parameters are ignored: no network is reachable, so no ad fills. */
    public void makeRequest(Object requestParameters) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
            }
        });
    }
}
