// Stand-in for Google Mobile Ads' NativeAdOptions (not served by any registry): options of a native request that no network fills.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {

    final boolean returnUrlsForImageAssets;

    NativeAdOptions(Builder builder) {
        returnUrlsForImageAssets = builder.returnUrlsForImageAssets;
    }

    public static final class Builder {
        private boolean returnUrlsForImageAssets;

        public Builder setReturnUrlsForImageAssets(boolean value) {
            returnUrlsForImageAssets = value;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
