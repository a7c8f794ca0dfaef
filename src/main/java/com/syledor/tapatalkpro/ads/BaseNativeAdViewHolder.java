/*
 * Looks up the common native-ad views, underlines the remove-ads link through HTML, tints the
 * install button and hides the remove link. Subclasses rely on these fields being set before their
 * own constructor code runs.
 */
package com.syledor.tapatalkpro.ads;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

public abstract class BaseNativeAdViewHolder extends AdViewHolder {

    TextView titleView;
    TextView bodyView;
    ImageView iconView;
    TextView advertiserView;

    public BaseNativeAdViewHolder(View view) {
        super(view);
        adLayout = view.findViewById(R.id.ad_layout);
        removeView = (TextView) view.findViewById(R.id.ad_remove_view);
        // Html.fromHtml wraps the localised text in an underline span; removeView must be present
        // in the layout or this throws.
        removeView.setText(Html.fromHtml("<u>" + context.getString(R.string.why_ads_remove_ads) + "</u>"));
        titleView = (TextView) view.findViewById(R.id.ad_title);
        bodyView = (TextView) view.findViewById(R.id.ad_content);
        installButton = (TextView) view.findViewById(R.id.ad_install_btn);
        iconView = (ImageView) view.findViewById(R.id.ad_logo);
        advertiserView = (TextView) view.findViewById(R.id.ad_advertiser);
        updateInstallButton();
        // Hidden right after setup; the INVISIBLE state keeps its space in the row.
        hideView(removeView);
    }
}
