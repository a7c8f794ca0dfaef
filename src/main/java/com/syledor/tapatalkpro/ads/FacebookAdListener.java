/*
 * Reports Facebook native ad events to the AdController. A load is accepted only for the NativeAd
 * this listener was created with. A mismatched load is logged with error code "9978" and ignored.
 * A matching load stores the ad, marks it ready and calls showIfReady. Errors skip to the next
 * queued ad, clicks are tracked, and each impression the SDK logs goes to onAdShown.
 */
package com.syledor.tapatalkpro.ads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.syledor.tapatalkpro.cache.TkForumAd;

import rx.Emitter;
import rx.Observable;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

final class FacebookAdListener implements AdListener {
    final AdController owner;
    final NativeAd ad;

    FacebookAdListener(AdController controller, NativeAd ad) {
        owner = controller;
        this.ad = ad;
    }

    @Override
    public final void onAdClicked(Ad ad) {
        new StringBuilder("Facebook ad - onAdClicked - ").append(owner.currentAd.toString());
        if (owner.adTracker == null) {
            if (owner.context == null) return;
            owner.adTracker = new AdTracker(owner.context);
        }
        owner.adTracker.trackClick(owner.forumStatus == null ? 0 : owner.forumStatus.getId(), owner.currentAd, null);
    }

    @Override
    public final void onAdLoaded(Ad loadedAd) {
        new StringBuilder("Facebook ad - onAdLoaded - ").append(owner.currentAd.toString());
        // The check compares object identity with the NativeAd given in the constructor.
        if (loadedAd != ad) {
            new StringBuilder("Facebook ad - onAdLoaded BUT THE AD IS WRONG - ").append(owner.currentAd.toString());
            TkForumAd currentAd = owner.currentAd;
            String pageType = owner.pageType;
            String errCode = "9978";
            AdErrorLogger logger = new AdErrorLogger(currentAd, errCode, pageType);
            Observable.create(logger, Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .subscribe(Subscribers.empty());
            // The controller stays loading and not ready after this return, and no other ad is
            // requested from here.
            return;
        }
        TkForumAd currentAd = owner.currentAd;
        String pageType = owner.pageType;
        AdLoadedLogger logger = new AdLoadedLogger(currentAd, pageType);
        Observable.create(logger, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(Subscribers.empty());
        // The stored ad is this listener's own NativeAd, which the check above showed to be the
        // loaded one.
        owner.facebookAd = ad;
        owner.loading = false;
        owner.adReady = true;

        owner.showIfReady();
    }

    @Override
    public final void onError(Ad ad, AdError error) {
        new StringBuilder("Facebook ad - onError - ").append(owner.currentAd.toString())
                .append(" - ").append(error.getErrorCode())
                .append(" - ").append(error.getErrorMessage());
        TkForumAd currentAd = owner.currentAd;
        String pageType = owner.pageType;
        String errCode = String.valueOf(error.getErrorCode());
        AdErrorLogger logger = new AdErrorLogger(currentAd, errCode, pageType);
        Observable.create(logger, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(Subscribers.empty());
        owner.skipCurrentAd();
    }

    @Override
    public final void onLoggingImpression(Ad ad) {
        // For Facebook ads onAdShown logs every time, because showIfReady leaves Facebook
        // impressions to this callback.
        owner.onAdShown(owner.currentAd);
    }

}
