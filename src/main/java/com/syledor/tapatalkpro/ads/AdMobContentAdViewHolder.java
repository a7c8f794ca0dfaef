/*
 * Binds a native content ad into its NativeContentAdView. Each asset view is registered with the
 * ad view and filled in only when the ad supplies that asset. Missing assets are hidden and left
 * unregistered.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

public final class AdMobContentAdViewHolder extends AdMobBaseViewHolder {

    NativeContentAdView contentAdView;

    public AdMobContentAdViewHolder(View view) {
        super(view);
        contentAdView =  view.findViewById(R.id.ad_native_content_adview);
    }

    @Override
    public final void bindAd(AdController ad, AdCallback callback) {
        NativeContentAd contentAd = ad.contentAd;
        // An unready or missing ad hides the whole layout and keeps the callback so the ad can
        // notify when it loads.
        if (contentAd == null || !ad.adReady) {
            adLayout.setVisibility(View.GONE);
            ad.setCallback(callback);
            return;
        }
        setItem(ad);
        contentAdView.setNativeAd(contentAd);
        contentAdView.setHeadlineView(titleView);
        titleView.setText(contentAd.getHeadline());
        contentAdView.setBodyView(bodyView);
        bodyView.setText(contentAd.getBody());
        // With no call-to-action text, the button is hidden and not registered as the ad's action
        // view.
        if (StringUtils.isEmpty(contentAd.getCallToAction())) {
            installButton.setVisibility(View.GONE);
        } else {
            installButton.setVisibility(View.VISIBLE);
            contentAdView.setCallToActionView(installButton);
            installButton.setText(contentAd.getCallToAction());
        }
        // Only the first image is shown, loaded by URI through ImageLoader into the icon view.
        if (StringUtils.isEmpty(contentAd.getImages())) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            contentAdView.setImageView(iconView);
            ImageLoader.displayImage(contentAd.getImages().get(0).getUri().toString(), iconView);
        }
        if (StringUtils.isEmpty(contentAd.getAdvertiser())) {
            advertiserView.setVisibility(View.GONE);
        } else {
            advertiserView.setVisibility(View.VISIBLE);
            contentAdView.setAdvertiserView(advertiserView);
            advertiserView.setText(contentAd.getAdvertiser());
        }
        // Runs after binding so the visibility and spacing reflect the newly set item.
        applyMargins();
    }
}
