/*
 * Receives the content ad from a DFP native request and hands it to the AdController: it logs the
 * load, stores the ad, clears loading, marks it ready and calls showIfReady.
 */
package com.syledor.tapatalkpro.ads;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.syledor.tapatalkpro.cache.TkForumAd;

import rx.Emitter;
import rx.Observable;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

final class DfpContentAdListener implements NativeContentAd.OnContentAdLoadedListener {
    final AdController owner;

    DfpContentAdListener(AdController controller) {
        owner = controller;
    }

    @Override
    public final void onContentAdLoaded(NativeContentAd contentAd) {
        new StringBuilder("DFP Native - onContentAdLoaded - ").append(owner.currentAd.toString());
        TkForumAd currentAd = owner.currentAd;
        String pageType = owner.pageType;
        AdLoadedLogger logger = new AdLoadedLogger(currentAd, pageType);
        Observable.create(logger, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(Subscribers.empty());
        // Stored before adReady so that getViewType can choose between the big-image and small
        // layouts.
        owner.contentAd = contentAd;
        owner.loading = false;
        owner.adReady = true;
        owner.showIfReady();
    }
}
