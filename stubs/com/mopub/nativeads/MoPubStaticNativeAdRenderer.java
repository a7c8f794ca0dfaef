// Stand-in for MoPub's MoPubStaticNativeAdRenderer (not served by any registry): takes a view binder; nothing is ever rendered.
package com.mopub.nativeads;

public final class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
