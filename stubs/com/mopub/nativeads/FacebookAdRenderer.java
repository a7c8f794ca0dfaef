// Stand-in for MoPub's FacebookAdRenderer (not served by any registry): keeps its view binder; nothing is ever rendered.
package com.mopub.nativeads;

public final class FacebookAdRenderer implements MoPubAdRenderer {

    final ViewBinder viewBinder;

    public FacebookAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
