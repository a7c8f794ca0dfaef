// Stand-in for Google Mobile Ads' NativeAdOptions (not served by any registry): options of a native request that no network fills.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {

    NativeAdOptions() {
    }

    public static final class Builder {

        public Builder setReturnUrlsForImageAssets(boolean value) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
