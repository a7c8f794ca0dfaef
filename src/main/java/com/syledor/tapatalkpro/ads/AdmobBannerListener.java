/*
 * Reports the outcome of an AdMob banner request back to its AdController. On failure it logs the
 * error code, destroys the banner and moves the controller to the next queued ad. On load it logs
 * the load, hands the banner to the controller, marks it ready and tries to show it. On open it
 * tracks a click for the controller's current ad, using forum id 0 when there is no forum status.
 */
package com.syledor.tapatalkpro.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.syledor.tapatalkpro.cache.TkForumAd;

import rx.Emitter;
import rx.Observable;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

final class AdmobBannerListener extends AdListener {
    final AdController owner;
    final AdView adView;

    AdmobBannerListener(AdController controller, AdView view) {
        super();
        owner = controller;
        adView = view;
    }

    @Override
    public final void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        new StringBuilder("Admob Banner - onAdFailedToLoad - ").append(i).append(" - ").append(owner.currentAd.toString());
        TkForumAd currentAd = owner.currentAd;
        String pageType = owner.pageType;
        String errCode = String.valueOf(i);
        AdErrorLogger logger = new AdErrorLogger(currentAd, errCode, pageType);
        Observable.create(logger, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(Subscribers.empty());
        // The failed view is destroyed before skipCurrentAd, which may start the next request
        // synchronously.
        adView.destroy();
        owner.skipCurrentAd();
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        new StringBuilder("Admob Banner - onAdLoaded - ").append(owner.currentAd.toString());
        TkForumAd currentAd = owner.currentAd;
        String pageType = owner.pageType;
        AdLoadedLogger logger = new AdLoadedLogger(currentAd, pageType);
        Observable.create(logger, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(Subscribers.empty());
        // The view is stored before adReady is set, because getViewType returns 2000 while adReady
        // is true and adView is still null.
        owner.adView = adView;
        owner.loading = false;
        owner.adReady = true;
        owner.showIfReady();
    }

    @Override
    public final void onAdOpened() {
        super.onAdOpened();
        new StringBuilder("Admob Banner - onAdOpened - ").append(owner.currentAd.toString());
        // The tracker is built lazily on the controller. Without a context the click is not
        // tracked.
        if (owner.adTracker == null) {
            if (owner.context == null) return;
            owner.adTracker = new AdTracker(owner.context);
        }
        owner.adTracker.trackClick(owner.forumStatus == null ? 0 : owner.forumStatus.getId(), owner.currentAd, null);
    }
}
