// Stand-in for MoPub's Flurry view binder (not served by any registry): wraps the shared ViewBinder.
package com.mopub.nativeads;

public final class FlurryViewBinder {

    final ViewBinder staticViewBinder;

    FlurryViewBinder(ViewBinder staticViewBinder) {
        this.staticViewBinder = staticViewBinder;
    }

    public static final class Builder {
        private final ViewBinder staticViewBinder;

        public Builder(ViewBinder staticViewBinder) {
            this.staticViewBinder = staticViewBinder;
        }

        public FlurryViewBinder build() {
            return new FlurryViewBinder(staticViewBinder);
        }
    }
}
