/*
 * Forwards the events of a loaded MoPub ad to the AdController it reaches through
 * MopubNetworkListener's owner. Clicks are tracked, and impressions go to onAdShown, because
 * showIfReady does not log impressions for MoPub ads.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;

import com.mopub.nativeads.NativeAd.MoPubNativeEventListener;

final class MopubEventListener implements MoPubNativeEventListener {
    final MopubNetworkListener owner;

    MopubEventListener(MopubNetworkListener networkListener) {
        owner = networkListener;
    }

    @Override
    public final void onClick(View view) {
        new StringBuilder("MoPub ad - onAdClicked - ").append(owner.owner.currentAd.toString());
        // The controller's tracker is built here only if no earlier callback built it, and only
        // when a context exists.
        if (owner.owner.adTracker == null) {
            if (owner.owner.context == null) return;
            owner.owner.adTracker = new AdTracker(owner.owner.context);
        }
        owner.owner.adTracker.trackClick(owner.owner.forumStatus == null ? 0 : owner.owner.forumStatus.getId(), owner.owner.currentAd, null);
    }

    @Override
    public final void onImpression(View view) {
        // This is the only place a MoPub impression reaches onAdShown. Since the type is not
        // facebook, only the first call logs.
        owner.owner.onAdShown(owner.owner.currentAd);
    }
}
