/*
 * Reports the outcome of a DFP banner request back to its AdController. This follows the same
 * steps as the AdMob banner listener, but holds a PublisherAdView. A failure logs the code,
 * destroys the view and skips to the next queued ad. A load stores the view, clears loading, sets
 * adReady and calls showIfReady, which may notify the controller's callback. Opening the ad tracks
 * a click.
 */
package com.syledor.tapatalkpro.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.syledor.tapatalkpro.cache.TkForumAd;

import rx.Emitter;
import rx.Observable;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

final class DfpBannerListener extends AdListener {
    final AdController owner;
    final PublisherAdView adView;

    DfpBannerListener(AdController controller, PublisherAdView view) {
        super();
        owner = controller;
        adView = view;
    }

    @Override
    public final void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        new StringBuilder("DFP Banner - onAdFailedToLoad - ").append(i).append(" - ").append(owner.currentAd.toString());
        TkForumAd currentAd = owner.currentAd;
        String pageType = owner.pageType;
        String errCode = String.valueOf(i);
        AdErrorLogger logger = new AdErrorLogger(currentAd, errCode, pageType);
        Observable.create(logger, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(Subscribers.empty());
        // Destroyed before the skip, because skipCurrentAd can start the next ad's request at
        // once.
        adView.destroy();
        owner.skipCurrentAd();
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        new StringBuilder("DFP Banner - onAdLoaded - ").append(owner.currentAd.toString());
        TkForumAd currentAd = owner.currentAd;
        String pageType = owner.pageType;
        AdLoadedLogger logger = new AdLoadedLogger(currentAd, pageType);
        Observable.create(logger, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(Subscribers.empty());

        // The view is assigned before adReady, so getViewType never sees a ready DFP ad with no
        // view.
        owner.adView = adView;
        owner.loading = false;
        owner.adReady = true;
        owner.showIfReady();
    }

    @Override
    public final void onAdOpened() {
        super.onAdOpened();
        new StringBuilder("DFP Banner - onAdOpened - ").append(owner.currentAd.toString());
        // The tracker is shared through the controller. It is built here only if no other callback
        // has built it yet.
        if (owner.adTracker == null) {
            Context context = owner.context;
            if (context == null) return;
            owner.adTracker = new AdTracker(context);
        }
        owner.adTracker.trackClick(owner.forumStatus == null ? 0 : owner.forumStatus.getId(), owner.currentAd, null);
    }
}
