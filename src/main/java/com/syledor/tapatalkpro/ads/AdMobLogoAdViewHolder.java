/*
 * Binds a native content ad using its logo rather than its images, and with no call-to-action
 * button handling. It registers headline, body, logo and advertiser views with the
 * NativeContentAdView. Assets that are absent are hidden and left unregistered.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

public final class AdMobLogoAdViewHolder extends BaseNativeAdViewHolder {

    NativeContentAdView contentAdView;

    public AdMobLogoAdViewHolder(View view) {
        super(view);
        contentAdView =  view.findViewById(R.id.ad_native_content_adview);
    }

    @Override
    public final void bindAd(AdController ad, AdCallback callback) {
        NativeContentAd contentAd = ad.contentAd;
        // Not ready: hide the layout and store the callback so the holder can be rebound once the
        // ad loads.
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
        // A null logo hides the icon view; otherwise the logo is registered as the logo asset and
        // loaded from its URI.
        if (contentAd.getLogo() == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            contentAdView.setLogoView(iconView);
            ImageLoader.displayImage(contentAd.getLogo().getUri().toString(), iconView);
        }
        if (StringUtils.isEmpty(contentAd.getAdvertiser())) {
            advertiserView.setVisibility(View.GONE);
        } else {
            advertiserView.setVisibility(View.VISIBLE);
            contentAdView.setAdvertiserView(advertiserView);
            advertiserView.setText(contentAd.getAdvertiser());
        }
        // Applied last, after setItem, because applyMargins returns early while no item is set.
        applyMargins();
    }
}
