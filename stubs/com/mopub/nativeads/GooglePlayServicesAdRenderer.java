// Stand-in for MoPub's GooglePlayServicesAdRenderer (not served by any registry): keeps its view binder; nothing is ever rendered.
package com.mopub.nativeads;

public final class GooglePlayServicesAdRenderer implements MoPubAdRenderer {

    final ViewBinder viewBinder;

    public GooglePlayServicesAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
