// Stand-in for MoPub's GooglePlayServicesAdRenderer (not served by any registry): takes a view binder; nothing is ever rendered.
package com.mopub.nativeads;

public final class GooglePlayServicesAdRenderer implements MoPubAdRenderer {

    public GooglePlayServicesAdRenderer(ViewBinder viewBinder) {
    }
}
