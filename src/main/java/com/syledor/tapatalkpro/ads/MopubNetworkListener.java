/*
 * Receives the result of a MoPub native request for the AdController. A failure logs the error
 * code and skips to the next queued ad. A load logs, stores the ad, marks it ready, calls
 * showIfReady and then attaches a MopubEventListener for clicks and impressions.
 */
package com.syledor.tapatalkpro.ads;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.syledor.tapatalkpro.cache.TkForumAd;

import rx.Emitter;
import rx.Observable;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

final class MopubNetworkListener implements MoPubNative.MoPubNativeNetworkListener {
    final AdController owner;

    MopubNetworkListener(AdController controller) {
        owner = controller;
    }

    @Override
    public final void onNativeFail(NativeErrorCode code) {
        new StringBuilder("MoPub ad - onError - ").append(code);
        TkForumAd currentAd = owner.currentAd;
        String pageType = owner.pageType;
        // The error code is logged as the enum constant's string form rather than a number.
        String errCode = String.valueOf(code);
        AdErrorLogger logger = new AdErrorLogger(currentAd, errCode, pageType);
        Observable.create(logger, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(Subscribers.empty());
        owner.skipCurrentAd();
    }

    @Override
    public final void onNativeLoad(NativeAd nativeAd) {
        TkForumAd currentAd = owner.currentAd;
        String pageType = owner.pageType;
        AdLoadedLogger logger = new AdLoadedLogger(currentAd, pageType);
        Observable.create(logger, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(Subscribers.empty());
        // Stored before adReady. getViewType returns 2009 for any ready MoPub ad without checking
        // this field.
        owner.mopubAd = nativeAd;
        owner.loading = false;
        owner.adReady = true;

        owner.showIfReady();
        // The event listener is attached after showIfReady. Impressions and clicks on the rendered
        // view reach the controller only through this listener.
        nativeAd.setMoPubNativeEventListener(new MopubEventListener(this));
    }

}
