/*
 * Builds the branding-info request URL, with the given id appended as the rebranding_id query
 * value. It sends the request and lets BrandingInfoFetcher$1 report the reply through the caller's
 * callback.
 */
package com.syledor.tapatalkpro.byo;

import android.content.Context;

import com.syledor.tapatalkpro.action.UrlRequester;
import com.syledor.tools.net.api.UrlBuilder;

public final class BrandingInfoFetcher {
    Context context;

    public BrandingInfoFetcher(Context context) {
        this.context = context;
    }

    public final void fetchBrandingInfo(final String url, final BrandingCallback callback) {
        String newUrl = UrlBuilder.build(this.context, "https://apis.vendor.example/api/forum/byo/info", false, false) + "&rebranding_id=" + url;
        UrlRequester.requestWithCallback(this.context, newUrl, new BrandingInfoFetcher$1(this, callback));
    }
}
