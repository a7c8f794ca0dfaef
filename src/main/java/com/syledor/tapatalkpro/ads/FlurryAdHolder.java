/*
 * Binds a controller's loaded FlurryAdNative into a recycled view based on AdMobBaseViewHolder. It
 * first removes the tracking view from the previous controller's ad. When no ready ad exists, it
 * hides the layout and hands the callback to the controller. Otherwise it reads the headline,
 * summary, secHqImage, callToAction and source assets, and sets the ad content layout as the
 * tracking view. A missing image, call to action or source hides its view, while a missing
 * headline or summary leaves that text view unchanged.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;

import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

public final class FlurryAdHolder extends AdMobBaseViewHolder {
    public FlurryAdHolder(View itemView) {
        super(itemView);
    }

    @Override
    public final void bindAd(final AdController item, AdCallback callback) {
        FlurryAdNative ad;
        // Removing tracking from the older ad keeps two ads from tracking the same recycled view.
        if (getItem() != null && getItem() != item && getItem().flurryAd != null) {
            getItem().flurryAd.removeTrackingView();
        }
        ad = item.flurryAd;
        // The holder's item stays unchanged here, so the next bind can still detach the older ad.
        if (ad == null || !item.adReady) {
            adLayout.setVisibility(View.GONE);
            item.setCallback(callback);
            return;
        }

        setItem(item);
        FlurryAdNativeAsset headline = ad.getAsset("headline");
        FlurryAdNativeAsset summary = ad.getAsset("summary");
        FlurryAdNativeAsset secHqImage = ad.getAsset("secHqImage");
        FlurryAdNativeAsset callToAction = ad.getAsset("callToAction");
        FlurryAdNativeAsset source = ad.getAsset("source");
        // Tracking is attached to the content layout inside adLayout, not to the whole item view.
        ad.setTrackingView(adLayout.findViewById(R.id.ad_content_layout));
        if (summary != null) bodyView.setText(summary.getValue());
        if (headline != null) titleView.setText(headline.getValue());
        if (secHqImage != null) {
            iconView.setVisibility(View.VISIBLE);
            // The secHqImage asset fills the icon view, loaded through ImageLoader.
            ImageLoader.loadImage(secHqImage.getValue(), iconView);
        } else {
            iconView.setVisibility(View.GONE);
        }
        if (callToAction != null) {
            installButton.setVisibility(View.VISIBLE);
            installButton.setText(callToAction.getValue());
        } else {
            installButton.setVisibility(View.GONE);
        }
        if (source != null) {
            advertiserView.setVisibility(View.VISIBLE);
            advertiserView.setText(source.getValue());
        } else {
            advertiserView.setVisibility(View.GONE);
        }

        // Margins are applied only after a successful bind; the early return skips them.
        applyMargins();
    }
}
