// Stand-in for MoPub's MoPubStaticNativeAdRenderer (not served by any registry): keeps its view binder; nothing is ever rendered.
package com.mopub.nativeads;

public final class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {

    final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
