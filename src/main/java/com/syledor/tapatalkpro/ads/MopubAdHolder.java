/*
 * Binds a controller's MoPub NativeAd into a LinearLayout item whose first child stays in place
 * and whose later child is the rendered ad. The constructor finds the ad layout and the underlined
 * remove-ads link and hides the link. On bind it clears the previous controller's ad from the
 * view. With no ready ad it only hands the callback to the controller. Otherwise it replaces the
 * ad child, refreshes the install button, and prepares and renders the ad.
 */
package com.syledor.tapatalkpro.ads;

import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mopub.nativeads.NativeAd;
import com.tapatalk.fiatforumcom.R;

public final class MopubAdHolder extends AdViewHolder {
    public MopubAdHolder(View itemView) {
        super(itemView);
        adLayout = itemView.findViewById(R.id.ad_layout);
        removeView = (TextView) itemView.findViewById(R.id.ad_remove_view);
        // The link text is wrapped in u tags so Html.fromHtml renders it underlined.
        removeView.setText(Html.fromHtml("<u>" + context.getString(R.string.why_ads_remove_ads) + "</u>"));
        hideView(removeView);
    }

    @Override
    public final void bindAd(final AdController item, AdCallback callback) {
        if (getItem() != null && getItem() != item && getItem().mopubAd != null) {
            getItem().mopubAd.clear(itemView);
        }

        NativeAd ad = item.mopubAd;
        if (ad == null || !item.adReady) {
            item.setCallback(callback);
            return;
        }

        setItem(item);
        LinearLayout layout = (LinearLayout) itemView;
        // Children after the first are removed, so at most one ad view follows it.
        if (layout.getChildCount() > 1) {
            layout.removeViews(1, layout.getChildCount() - 1);
        }

        View adView = null;
        if (layout.getChildCount() == 1) {
            adView = ad.createAdView(context, layout);
            layout.addView(adView);
        }

        // Looked up after the ad view is added, so a button inside it can be found.
        installButton = (TextView) layout.findViewById(R.id.ad_install_btn);
        updateInstallButton();
        ad.prepare(adView);
        ad.renderAdView(adView);

        applyMargins();
    }
}
