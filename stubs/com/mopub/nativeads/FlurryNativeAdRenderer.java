// Stand-in for MoPub's Flurry renderer (not served by any registry): takes a view binder; nothing is ever rendered.
package com.mopub.nativeads;

public final class FlurryNativeAdRenderer implements MoPubAdRenderer {

    public FlurryNativeAdRenderer(FlurryViewBinder viewBinder) {
    }
}
