/*
 * Image variant of the Flurry binding, built on BaseNativeAdViewHolder. It uses the same detach
 * step, readiness check and callback hand-off. It reads the secImage asset into the icon view and
 * has no call-to-action asset, so the install button is left untouched. A missing image or source
 * hides its view, while a missing headline or summary keeps the old text.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;

import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

public final class FlurryImageAdHolder extends BaseNativeAdViewHolder {

    public FlurryImageAdHolder(View itemView) {
        super(itemView);
    }

    @Override
    public final void bindAd(AdController item, AdCallback callback) {
        FlurryAdNative ad;
        // Tracking is removed from the previously bound ad before this item's ad takes the view.
        if (getItem() != null && getItem() != item && getItem().flurryAd != null) {
            getItem().flurryAd.removeTrackingView();
        }
        ad = item.flurryAd;
        // With no ready ad the callback goes to the controller and the layout stays hidden.
        if (ad == null || !item.adReady) {
            adLayout.setVisibility(View.GONE);
            item.setCallback(callback);
            return;
        }

        setItem(item);
        FlurryAdNativeAsset headline = ad.getAsset("headline");
        FlurryAdNativeAsset summary = ad.getAsset("summary");
        FlurryAdNativeAsset secImage = ad.getAsset("secImage");
        FlurryAdNativeAsset source = ad.getAsset("source");
        // Only the content layout inside adLayout is tracked.
        ad.setTrackingView(adLayout.findViewById(R.id.ad_content_layout));
        if (summary != null) bodyView.setText(summary.getValue());
        if (headline != null) titleView.setText(headline.getValue());
        if (secImage != null) {
            iconView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(secImage.getValue(), iconView);
        } else {
            iconView.setVisibility(View.GONE);
        }
        if (source != null) {
            advertiserView.setVisibility(View.VISIBLE);
            advertiserView.setText(source.getValue());
        } else {
            advertiserView.setVisibility(View.GONE);
        }

        applyMargins();
    }
}
