/*
 * Reports Flurry native ad events to the AdController. Only three callbacks change state:
 * onFetched stores the ad, marks it ready and calls showIfReady; onError logs the code and skips
 * to the next queued ad; onClicked tracks a click. The other callbacks only build a message
 * string. Flurry impressions are counted by showIfReady when the ad becomes ready and a show is
 * pending, not by onImpressionLogged.
 */
package com.syledor.tapatalkpro.ads;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.syledor.tapatalkpro.cache.TkForumAd;

import rx.Emitter;
import rx.Observable;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

final class FlurryNativeListener implements FlurryAdNativeListener {
    final AdController owner;

    FlurryNativeListener(AdController controller) {
        owner = controller;
    }

    @Override
    public final void onAppExit(FlurryAdNative fan) {
        new StringBuilder("Flurry Native - onAppExit - ").append(owner.currentAd.toString());
    }

    @Override
    public final void onClicked(FlurryAdNative fan) {
        new StringBuilder("Flurry Native - onClicked - ").append(owner.currentAd.toString());
        // The tracker is built lazily on the controller. Without a context the click is dropped.
        if (owner.adTracker == null) {
            if (owner.context == null) return;
            owner.adTracker = new AdTracker(owner.context);
        }
        owner.adTracker.trackClick(owner.forumStatus == null ? 0 : owner.forumStatus.getId(), owner.currentAd, null);
    }

    @Override
    public final void onCloseFullscreen(FlurryAdNative fan) {
        new StringBuilder("Flurry Native - onCloseFullscreen - ").append(owner.currentAd.toString());
    }

    @Override
    public final void onCollapsed(FlurryAdNative fan) {
        new StringBuilder("Flurry Native - onCollapsed - ").append(owner.currentAd.toString());
    }

    @Override
    public final void onError(FlurryAdNative fan, FlurryAdErrorType type, int i) {
        new StringBuilder("Flurry Native - onError - ErrorCode ").append(i).append(" - ").append(owner.currentAd.toString());
        TkForumAd currentAd = owner.currentAd;
        String pageType = owner.pageType;
        String errCode = String.valueOf(i);
        AdErrorLogger logger = new AdErrorLogger(currentAd, errCode, pageType);
        Observable.create(logger, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(Subscribers.empty());
        // The queue moves on from here. The failed FlurryAdNative is not kept by the controller.
        owner.skipCurrentAd();
    }

    @Override
    public final void onExpanded(FlurryAdNative fan) {
        new StringBuilder("Flurry Native - onExpanded - ").append(owner.currentAd.toString());
    }

    @Override
    public final void onFetched(FlurryAdNative flurryAd) {
        new StringBuilder("Flurry Native - onFetched - ").append(owner.currentAd.toString());
        TkForumAd currentAd = owner.currentAd;
        String pageType = owner.pageType;
        AdLoadedLogger logger = new AdLoadedLogger(currentAd, pageType);
        Observable.create(logger, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(Subscribers.empty());
        // Stored before adReady, because getViewType checks this field and the "secHqImage" asset
        // to choose the layout.
        owner.flurryAd = flurryAd;
        owner.loading = false;
        owner.adReady = true;
        owner.showIfReady();
    }

    @Override
    public final void onImpressionLogged(FlurryAdNative fan) {
        new StringBuilder("Flurry Native - onImpressionLogged - ").append(owner.currentAd.toString());
    }

    @Override
    public final void onShowFullscreen(FlurryAdNative fan) {
        new StringBuilder("Flurry Native - 1onShowFullscreen - ").append(owner.currentAd.toString());
    }

}
