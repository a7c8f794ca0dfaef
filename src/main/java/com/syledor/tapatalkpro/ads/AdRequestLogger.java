/*
 * Records tracking events when an ad is requested, then emits true and completes on the rx Emitter
 * passed to call. It sends a page-level "Request" event with type, body and location, a per-type
 * simple event, a "FAN Request" event for "facebook" ads, and a type_location_place_request event.
 * When a forum is known, it also reports an ads/request event with the ad's campaign id through
 * ForumEventReporter.
 */
package com.syledor.tapatalkpro.ads;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tapatalkpro.util.ForumEventReporter;
import com.syledor.tools.tracking.TapatalkTracker;

import java.util.HashMap;
import java.util.Map;

import rx.Emitter;
import rx.functions.Action1;

final class AdRequestLogger implements Action1 {
    final String pageType;
    final TkForumAd ad;
    final ForumStatus forumStatus;
    final Context context;

    AdRequestLogger(String pageType, TkForumAd tkForumAd, ForumStatus forumStatus, Context context) {
        this.pageType = pageType;
        this.ad = tkForumAd;
        this.forumStatus = forumStatus;
        this.context = context;
    }

    @Override
    public final void call(Object o) {
        // The argument must be an rx Emitter; anything else throws ClassCastException.
        Emitter<Boolean> emitter = (Emitter<Boolean>) o;
        String adEventLabel = AdManager.getAdTrackingName(pageType) + " Request";
        Map<String, Object> params = new HashMap<>();
        params.put("AdType", ad.getType());
        params.put("AdBody", ad.getBody());
        params.put("AdLocation", ad.getLocation());

        TapatalkTracker.getInstance().trackEventWithParams(adEventLabel, params);
        TapatalkTracker.getInstance().trackSimpleEvent(adEventLabel + "_" + ad.getType());

        if (ad.getType().equals("facebook")) {
            TapatalkTracker.getInstance().trackSimpleEvent("FAN Request");
        }
        // Example: type facebook, location top, place topic gives facebook_top_topic_request.
        TapatalkTracker.getInstance().trackSimpleEvent(ad.getType() + "_" + ad.getLocation() + "_" + ad.getPlace() + "_request");
        // Without a forum there is no forum to attach, so only tracker events are sent.
        if (forumStatus != null) {
            new ForumEventReporter(context).setForum(forumStatus.tapatalkForum).setCategory("ads").setAction("request").setCampaignId(ad.getCampaignId()).report();
        }
        emitter.onNext(true);
        emitter.onCompleted();
    }
}
