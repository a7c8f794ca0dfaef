/*
 * Shows an already-built ad View by moving it into this holder's inner container, detaching it
 * from any previous parent first. If the ad is not ready yet, the layout is hidden and the
 * callback is registered so the ad can report back later.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;
import android.view.ViewGroup;

import com.tapatalk.fiatforumcom.R;

public final class AdContainerViewHolder extends AdViewHolder {

    ViewGroup adInnerContainer;

    public AdContainerViewHolder(View view) {
        super(view);
        adLayout = view.findViewById(R.id.ad_layout);
        removeView = view.findViewById(R.id.ad_remove_view);
        adInnerContainer = view.findViewById(R.id.ad_inner_container);
    }

    @Override
    public final void bindAd(AdController ad, AdCallback callback) {
        removeView.setVisibility(View.GONE);

        if (ad.adView == null || !ad.adReady){
            adLayout.setVisibility(View.GONE);
            ad.setCallback(callback);
            return;
        }

        setItem(ad);
        View adView = ad.adView;

        // Android throws if a View that already has a parent is added again, so a view still held
        // by another recycled holder is detached first.
        if (adView.getParent() != adInnerContainer) {
            adInnerContainer.removeAllViews();
            if(adView.getParent() != null){
                ((ViewGroup) adView.getParent()).removeAllViews();
            }
            adInnerContainer.addView(adView);
        }

        applyMargins();
    }
}
