// Stand-in for MoPub's Flurry renderer (not served by any registry): keeps its view binder; nothing is ever rendered.
package com.mopub.nativeads;

public final class FlurryNativeAdRenderer implements MoPubAdRenderer {

    final FlurryViewBinder viewBinder;

    public FlurryNativeAdRenderer(FlurryViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
