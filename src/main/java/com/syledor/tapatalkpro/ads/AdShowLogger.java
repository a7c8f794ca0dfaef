/*
 * Records an ad impression as tracking events. It sends a page-level "Impression" event with type,
 * body and location, a per-type simple event, and a type_location_place_impression event carrying
 * the body. When a forum is known, it also reports an ads/impression event with the campaign id.
 * Unlike the request, load and failure loggers, it ignores the argument of call and signals
 * nothing back.
 */
package com.syledor.tapatalkpro.ads;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tapatalkpro.util.ForumEventReporter;
import com.syledor.tools.tracking.TapatalkTracker;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

final class AdShowLogger implements Action1 {
    final String pageType;
    final TkForumAd ad;
    final ForumStatus forumStatus;
    final Context context;

    AdShowLogger(String pageType, TkForumAd ad, ForumStatus forumStatus, Context context) {
        this.pageType = pageType;
        this.ad = ad;
        this.forumStatus = forumStatus;
        this.context = context;
    }

    @Override
    public final void call(Object o) {
        // An unknown pageType maps to an empty name, giving the label " Impression".
        String eventLabelType = AdManager.getAdTrackingName(pageType) + " Impression";
        Map<String, Object> params = new HashMap<>();
        params.put("AdType", ad.getType());
        params.put("AdBody", ad.getBody());
        params.put("AdLocation", ad.getLocation());
        TapatalkTracker.getInstance().trackEventWithParams(eventLabelType, params);
        TapatalkTracker.getInstance().trackSimpleEvent(eventLabelType + "_" + ad.getType());

        // Example: type flurry, location top, place topic gives flurry_top_topic_impression.
        String labelEventType = ad.getType() + "_" + ad.getLocation() + "_" + ad.getPlace() + "_impression";
        Map<String, Object> impressParams = new HashMap<>();
        impressParams.put("AdBody", ad.getBody());
        TapatalkTracker.getInstance().trackEventWithParams(labelEventType, impressParams);
        if (forumStatus != null) {
            new ForumEventReporter(context).setForum(forumStatus.tapatalkForum).setCategory("ads").setAction("impression").setCampaignId(ad.getCampaignId()).report();
        }
    }
}
