/*
 * Ad listener that shows the manager's interstitial as soon as it loads; other events keep the
 * base AdListener behaviour.
 */
package com.syledor.tapatalkpro.ads;

import com.google.android.gms.ads.AdListener;

final class InterstitialAdListener extends AdListener {
    final InterstitialAdManager manager;

    InterstitialAdListener(InterstitialAdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAdLoaded() {
        manager.showInterstitial();
    }
}
