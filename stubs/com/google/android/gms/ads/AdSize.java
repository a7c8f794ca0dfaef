// Stand-in for Google Mobile Ads' AdSize (not served by any registry): a banner's width and height in dp, for a banner that is never filled.
package com.google.android.gms.ads;

public final class AdSize {

    public AdSize(int width, int height) {
    }
}
