/*
 * Reports ad clicks and impressions by requesting a logging endpoint, with the URL built by
 * UrlBuilder and extended with the forum id and the ad's campaign id. trackClick and
 * trackImpression only forward to logClick and logImpression, so both pairs send the same request.
 */
package com.syledor.tapatalkpro.ads;

import android.content.Context;

import com.syledor.tapatalkpro.action.ActionCallback;
import com.syledor.tapatalkpro.action.UrlRequester;
import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tools.net.api.UrlBuilder;

public final class AdTracker
{
    private Context context;
    
    public AdTracker(Context ctx) {
        super();
        this.context = ctx;
    }
    
    /**
     * ad and its campaign id must be non-null, because toString is called on the id. Example: fid
     * 12 with campaign 7 ends the URL with "&fid=12&cid=7".
     */
    public final void logClick(int fid, final TkForumAd ad, final ActionCallback callback) {
        final Context context = this.context;
        final String aid = ad.getCampaignId().toString();
        final StringBuilder append = new StringBuilder().append(UrlBuilder.build(context, "http://apis.forumapp.example/api/ads/log_click")).append("&fid=").append(fid);
        final String s = "&cid=" + aid;
        UrlRequester.request(this.context, append.append(s).toString(), null);
    }
    
    /**
     * Built the same way as logClick, differing only in the endpoint path.
     */
    public final void logImpression(int fid, final TkForumAd ad, final ActionCallback callback) {
        final Context context = this.context;
        final String aid = ad.getCampaignId().toString();
        final StringBuilder append = new StringBuilder().append(UrlBuilder.build(context, "http://apis.forumapp.example/api/ads/log_impression")).append("&fid=").append(fid);
        final String s = "&cid=" + aid;
        UrlRequester.request(this.context, append.append(s).toString(), null);
    }

    public final void trackClick(int fid, TkForumAd ad, ActionCallback callback) { logClick(fid, ad, callback); }

    public final void trackImpression(int fid, TkForumAd ad, ActionCallback callback) { logImpression(fid, ad, callback); }
}
