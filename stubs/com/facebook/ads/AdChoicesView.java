// Stand-in for Audience Network's AdChoices icon (not served by any registry): an empty view.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdChoicesView extends FrameLayout {

    /**
     * Unlike Audience Network, this stub ignores the ad and shows no AdChoices icon.
     */
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
    }
}
