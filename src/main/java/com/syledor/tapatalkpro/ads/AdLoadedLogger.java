/*
 * Records tracking events when an ad has loaded, then emits true and completes on the rx Emitter
 * passed to call. It follows the failure logger without error codes. Events sent: "FAN Ads" for
 * "facebook" ads, a page-level "Loaded" event with type, body and location, a per-type simple
 * event, and a type_location_place_loaded event.
 */
package com.syledor.tapatalkpro.ads;

import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tools.tracking.TapatalkTracker;

import java.util.HashMap;
import java.util.Map;

import rx.Emitter;
import rx.functions.Action1;

final class AdLoadedLogger implements Action1 {
    final TkForumAd ad;
    final String pageType;

    AdLoadedLogger(TkForumAd ad, String pageType) {
        this.ad = ad;
        this.pageType = pageType;
    }

    @Override
    public final void call(Object o) {
        // The cast requires an rx Emitter argument; anything else throws ClassCastException.
        Emitter<Boolean> emitter = (Emitter<Boolean>) o;
        if (ad.getType().equals("facebook")) {
            TapatalkTracker.getInstance().trackSimpleEvent("FAN Ads");
        }
        String eventLabel = AdManager.getAdTrackingName(pageType) + " Loaded";
        Map<String, Object> params = new HashMap<>();
        params.put("AdType", ad.getType());
        params.put("AdBody", ad.getBody());
        params.put("AdLocation", ad.getLocation());
        TapatalkTracker.getInstance().trackEventWithParams(eventLabel, params);
        TapatalkTracker.getInstance().trackSimpleEvent(eventLabel + "_" + ad.getType());
        // Example: type flurry, location top, place topic gives flurry_top_topic_loaded.
        TapatalkTracker.getInstance().trackSimpleEvent(ad.getType() + "_" + ad.getLocation() + "_" + ad.getPlace() + "_loaded");
        emitter.onNext(true);
        emitter.onCompleted();
    }
}
