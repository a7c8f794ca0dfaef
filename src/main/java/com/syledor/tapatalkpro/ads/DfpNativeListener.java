/*
 * Handles the general events of a DFP native request whose content ad arrives in
 * DfpContentAdListener. Failure logs the error code and skips to the next queued ad. Opening
 * tracks a click.
 */
package com.syledor.tapatalkpro.ads;

import com.google.android.gms.ads.AdListener;
import com.syledor.tapatalkpro.cache.TkForumAd;

import rx.Emitter;
import rx.Observable;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

final class DfpNativeListener extends AdListener {
    final AdController owner;

    DfpNativeListener(AdController controller) {
        super();
        owner = controller;
    }

    @Override
    public final void onAdFailedToLoad(int i) {
        new StringBuilder("DFP Native - onAdFailedToLoad ").append(i).append(" - ").append(owner.currentAd.toString());
        TkForumAd currentAd = owner.currentAd;
        String pageType = owner.pageType;
        String errCode = String.valueOf(i);
        AdErrorLogger logger = new AdErrorLogger(currentAd, errCode, pageType);
        Observable.create(logger, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(Subscribers.empty());
        // No view exists yet on this path, so nothing needs destroying before the skip.
        owner.skipCurrentAd();
    }

    @Override
    public final void onAdLoaded() {
        new StringBuilder("DFP Native - onAdLoaded - ").append(owner.currentAd.toString());
    }

    @Override
    public final void onAdOpened() {
        new StringBuilder("DFP Native - onAdOpened - ").append(owner.currentAd.toString());
        if (owner.adTracker == null) {
            if (owner.context == null) return;
            owner.adTracker = new AdTracker(owner.context);
        }
        owner.adTracker.trackClick(owner.forumStatus == null ? 0 : owner.forumStatus.getId(), owner.currentAd, null);
    }

}
