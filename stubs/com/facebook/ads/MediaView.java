// Stand-in for Audience Network's media view (not served by any registry): an empty container for an ad that never loads.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the ad, unlike Audience Network, whose view shows the ad's image or video.
     */
    public void setNativeAd(NativeAd ad) {
    }
}
