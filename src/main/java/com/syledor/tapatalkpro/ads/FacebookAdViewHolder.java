/*
 * Binds a Facebook Audience Network NativeAd. Title, body, call to action and media are filled in,
 * and those four views plus the whole row are registered for click handling. An AdChoices view is
 * added once per holder, and the previous ad's registration is released when a different ad is
 * bound.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

public final class FacebookAdViewHolder extends AdMobBaseViewHolder {

    MediaView mediaView;
    ViewGroup adChoicesContainer;
    AdChoicesView adChoicesView;
    /**
     * These four views are passed to registerViewForInteraction on every bind, so they must be
     * non-null from the layout.
     */
    ArrayList<View> clickableViews = new ArrayList<>();

    public FacebookAdViewHolder(View view) {
        super(view);
        mediaView = view.findViewById(R.id.ad_media);
        adChoicesContainer = view.findViewById(R.id.ad_choice_container);
        clickableViews.add(titleView);
        clickableViews.add(bodyView);
        clickableViews.add(installButton);
        clickableViews.add(mediaView);
    }

    @Override
    public final void bindAd(AdController ad, AdCallback callback) {
        //如果之前显示过其他FB广告，则unregister
        if (getItem() != null && getItem() != ad && getItem().facebookAd != null) {
            getItem().facebookAd.unregisterView();
        }
        NativeAd fbAd = ad.facebookAd;
        // Not ready: hide the row and keep the callback; the item is not replaced, so the previous
        // ad stays current.
        if (fbAd == null || !ad.adReady) {
            adLayout.setVisibility(View.GONE);
            ad.setCallback(callback);
            return;
        }
        setItem(ad);
        fbAd.registerViewForInteraction(itemView, clickableViews);
        titleView.setText(fbAd.getAdTitle());
        bodyView.setText(fbAd.getAdBody());
        installButton.setText(fbAd.getAdCallToAction());
        mediaView.setNativeAd(fbAd);
        mediaView.setBackgroundResource(R.color.transparent);
        // The social context text, when present, is shown in the advertiser view; otherwise that
        // view is hidden.
        if (StringUtils.isEmpty(fbAd.getAdSocialContext())) {
            advertiserView.setVisibility(View.GONE);
        } else {
            advertiserView.setVisibility(View.VISIBLE);
            advertiserView.setText(fbAd.getAdSocialContext());
        }
        // Created only once per holder; later binds keep the existing AdChoices view.
        if (adChoicesView == null && adChoicesContainer.getChildCount() == 0) {
            adChoicesContainer.setVisibility(View.VISIBLE);
            adChoicesView = new AdChoicesView(itemView.getContext(), fbAd, true);
            adChoicesContainer.addView(adChoicesView);
        }
        applyMargins();
    }
}
