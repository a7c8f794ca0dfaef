/*
 * Records tracking events for an ad that failed to load, then signals completion through an rx
 * Emitter. The emitter arrives as a plain Object in call. The action sends a page-level "Failed"
 * event with type, body and location, then a per-type simple event, then a per-placement event
 * with the error code and a second one whose label ends in the code. It then emits true and
 * completes. Ads of type "facebook" also get a "FAN Fail-" event carrying the code.
 */
package com.syledor.tapatalkpro.ads;

import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tools.tracking.TapatalkTracker;

import java.util.HashMap;
import java.util.Map;

import rx.Emitter;
import rx.functions.Action1;

final class AdErrorLogger implements Action1 {
    final TkForumAd ad;
    final String errorCode;
    final String pageType;

    AdErrorLogger(TkForumAd ad, String errorCode, String pageType) {
        this.ad = ad;
        this.errorCode = errorCode;
        this.pageType = pageType;
    }

    @Override
    public final void call(Object o) {
        // The argument must be an rx Emitter, as an Observable built from an emitter action
        // passes; any other object throws ClassCastException here.
        Emitter<Boolean> emitter = (Emitter<Boolean>) o;
        if (ad.getType().equals("facebook")) {
            String eventLabel = "FAN" + " Fail-" + errorCode;
            Map<String, Object> params = new HashMap<>();
            params.put("AdType", ad.getType());
            params.put("AdBody", ad.getBody());
            TapatalkTracker.getInstance().trackSimpleEvent(eventLabel);
        }

        // An unknown pageType maps to an empty name, so the label becomes " Failed" with a leading
        // space.
        String eventLabel = AdManager.getAdTrackingName(pageType) + " Failed";
        Map<String, Object> params = new HashMap<>();
        params.put("AdType", ad.getType());
        params.put("AdBody", ad.getBody());
        params.put("AdLocation", ad.getLocation());
        TapatalkTracker.getInstance().trackEventWithParams(eventLabel, params);
        TapatalkTracker.getInstance().trackSimpleEvent(eventLabel + "_" + ad.getType());

        // Example: type facebook, location top and place topic give facebook_top_topic_failed;
        // with error code 1001 the next label is facebook_top_topic_failed_1001.
        String labelEventType = ad.getType() + "_" + ad.getLocation() + "_" + ad.getPlace() + "_failed";
        Map<String, Object> errorParams = new HashMap<>();
        errorParams.put("AdBody", ad.getBody());
        errorParams.put("AdErrorCode", errorCode);
        TapatalkTracker.getInstance().trackEventWithParams(labelEventType, errorParams);
        labelEventType = labelEventType + "_" + errorCode;
        TapatalkTracker.getInstance().trackEventWithValue(labelEventType, "AdBody", ad.getBody());
        // One true value followed by completion lets a subscriber continue once all events are
        // sent.
        emitter.onNext(true);
        emitter.onCompleted();
    }
}
