/*
 * Loads and shows an interstitial ad, at most once an hour, using a show timestamp kept in shared
 * preferences. requestAd checks the timestamp, the forum's ad flag, the static loading flag and
 * whether the activity is finishing. It then shows an already loaded ad at once, or sets the unit
 * id, starts a load and attaches a listener that forwards to InterstitialAdListener.
 * showInterstitial, reached directly or on load, clears the flag, stores the show time and shows
 * the ad unless the activity is finishing.
 */
package com.syledor.tapatalkpro.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;

public final class InterstitialAdManager {
    /**
     * Static, so only one load runs across all managers; it is reset when the ad is shown or the
     * load fails.
     */
    private static boolean loading;
    private Context context;
    private InterstitialAd interstitial;

    public InterstitialAdManager (Context context) {
        this.context = context;
    }

    /**
     * The flag is cleared before the finishing check, so a closed screen does not block later
     * requests.
     */
    final void showInterstitial () {
        loading = false;
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        // The timestamp is written before show, so the hourly limit starts at this call.
        PreferenceUtil.getPreferences(context).edit().putLong("INTERSTITIAL_AD_SHOW_TIMESTAMP", System.currentTimeMillis()).apply();
        getInterstitial().show();
    }

    /**
     * Lazily creates the one interstitial this manager reuses.
     */
    private InterstitialAd getInterstitial() {
        if (interstitial == null) {
            interstitial = new InterstitialAd(context);
        }
        return interstitial;
    }

    public final void requestAd(ForumStatus forum, String adUnitId) {
        if (StringUtils.isEmpty(adUnitId)) return;
        SharedPreferences sp = PreferenceUtil.getPreferences(context);
        long lastTimeStamp = sp.getLong("INTERSTITIAL_AD_SHOW_TIMESTAMP", 0);
        // A stored 0 means never shown. Example: a show 3,000,000 ms ago blocks, while 3,600,000
        // ms allows another.
        boolean canShow = lastTimeStamp <= 0 || System.currentTimeMillis() - lastTimeStamp >= 60 * 60 * 1000;
        if (canShow && forum != null && forum.isAdShow() && !loading && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            // Set before loading, so a second request during the load is ignored.
            loading = true;
            if (getInterstitial().isLoaded()) {
                showInterstitial();
            } else {
                final AdListener adListener = new InterstitialAdListener(this);
                // The unit id is set only while empty; a later call with another id keeps the
                // first.
                if (StringUtils.isEmpty(getInterstitial().getAdUnitId()))
                    getInterstitial().setAdUnitId(adUnitId);
                AdRequest adRequest = new AdRequest.Builder().build();
                getInterstitial().loadAd(adRequest);
                // onAdFailedToLoad clears the loading flag, so a later request can try again.
                getInterstitial().setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        adListener.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        loading = false;
                        adListener.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdOpened() {
                        adListener.onAdOpened();
                    }
                });
            }
        }
    }
}
