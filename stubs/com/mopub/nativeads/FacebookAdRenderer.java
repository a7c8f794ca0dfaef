// Stand-in for MoPub's FacebookAdRenderer (not served by any registry): takes a view binder; nothing is ever rendered.
package com.mopub.nativeads;

public final class FacebookAdRenderer implements MoPubAdRenderer {

    public FacebookAdRenderer(ViewBinder viewBinder) {
    }
}
