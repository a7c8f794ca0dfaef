/*
 * Binds a controller's loaded NativeAd into a recycled native ad view. First it unregisters the
 * previous controller's ad, so the view is registered to one ad at a time. If the controller has
 * no ad or the ad is not ready, the layout is hidden and the callback is handed to the controller.
 * Otherwise it shows the title, body, call to action, icon and optional social context, registers
 * the four views as click targets, and adds an AdChoices view once.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

public final class FacebookAdHolder extends BaseNativeAdViewHolder {
    /**
     * Title, body, install button and icon, passed to registerViewForInteraction as the click
     * targets.
     */
    ArrayList<View> clickableViews = new ArrayList<>();
    AdChoicesView adChoicesView;
    ViewGroup adChoiceContainer;

    public FacebookAdHolder(View itemView) {
        super(itemView);
        clickableViews.add(titleView);
        clickableViews.add(bodyView);
        clickableViews.add(installButton);
        clickableViews.add(iconView);
        adChoiceContainer = (ViewGroup) itemView.findViewById(R.id.ad_choice_container);
    }

    @Override
    public final void bindAd(AdController item, AdCallback callback) {
        NativeAd ad;
        if (getItem() != null && getItem() != item && getItem().facebookAd != null) {
            getItem().facebookAd.unregisterView();
        }
        ad = item.facebookAd;
        // The holder's item is not replaced on this path, so a later bind still sees and
        // unregisters the older ad.
        if (ad == null || !item.adReady) {
            adLayout.setVisibility(View.GONE);
            item.setCallback(callback);
            return;
        }

        setItem(item);
        ad.registerViewForInteraction(itemView, clickableViews);
        titleView.setText(ad.getAdTitle());
        bodyView.setText(ad.getAdBody());
        installButton.setText(ad.getAdCallToAction());
        NativeAd.downloadAndDisplayImage(ad.getAdIcon(), iconView);
        // An empty social context hides the advertiser line instead of showing blank text.
        if (StringUtils.isEmpty(ad.getAdSocialContext())) {
            advertiserView.setVisibility(View.GONE);
        } else {
            advertiserView.setVisibility(View.VISIBLE);
            advertiserView.setText(ad.getAdSocialContext());
        }

        // The AdChoices view is created only for the first ad bound to this holder and is not
        // rebuilt for later ads.
        if (adChoicesView == null && adChoiceContainer.getChildCount() == 0) {
            adChoiceContainer.setVisibility(View.VISIBLE);
            adChoicesView = new AdChoicesView(itemView.getContext(), ad, true);
            adChoiceContainer.addView(adChoicesView);
        }

        applyMargins();
    }
}
