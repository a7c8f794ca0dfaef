/*
 * Holds an ad without displaying anything, remembering the item and leaving the callback set while
 * the ad is not ready.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;

public final class EmptyAdViewHolder extends AdViewHolder {
    public EmptyAdViewHolder(View view) {
        super(view);
    }

    @Override
    public final void bindAd(AdController ad, AdCallback callback) {
        setItem(ad);
        if (!ad.adReady) {
            ad.setCallback(callback);
        }
    }
}
