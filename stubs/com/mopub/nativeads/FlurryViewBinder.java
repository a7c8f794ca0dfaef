// Stand-in for MoPub's Flurry view binder (not served by any registry): built from the shared ViewBinder; nothing is ever rendered.
package com.mopub.nativeads;

public final class FlurryViewBinder {

    FlurryViewBinder() {
    }

    public static final class Builder {

        public Builder(ViewBinder staticViewBinder) {
        }

        public FlurryViewBinder build() {
            return new FlurryViewBinder();
        }
    }
}
