// Stand-in for Google Mobile Ads' native content ad (not served by any registry): never delivered, since every request ends in no fill.
package com.google.android.gms.ads.formats;

import android.net.Uri;

import java.util.List;

public abstract class NativeContentAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public abstract static class Image {
        public abstract Uri getUri();
    }

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract CharSequence getAdvertiser();

    public abstract Image getLogo();

    public abstract List<Image> getImages();
}
