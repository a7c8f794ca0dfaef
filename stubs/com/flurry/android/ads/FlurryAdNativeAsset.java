// Stand-in for one asset of a Flurry native ad (not served by any registry): never delivered, since every fetch ends in no fill.
package com.flurry.android.ads;

public final class FlurryAdNativeAsset {

    private final String value;

    FlurryAdNativeAsset(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
