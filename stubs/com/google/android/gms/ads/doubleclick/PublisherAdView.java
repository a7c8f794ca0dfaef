// Stand-in for Google Ad Manager's banner view (not served by any registry): every load ends in "no fill", posted on the main looper.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NoFill;

public final class PublisherAdView extends FrameLayout implements NoFill.ListenerSource {

    private AdListener adListener;

    public PublisherAdView(Context context) {
        super(context);
    }

    /**
     * The sizes are ignored; the real view requests a banner in one of them.
     */
    public void setAdSizes(AdSize... adSizes) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    @Override
    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        NoFill.report(this);
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
