/*
 * Sends analytics events to three SDKs: Flurry, the Facebook AppEventsLogger and Crashlytics
 * Answers. The named track* helpers build either one key/value pair or a map, then pass it through
 * trackEventWithValue, trackEventWithParams or trackSimpleEvent. Each of these ends in one of
 * three senders built on Observable.create. On the io scheduler, a sender replaces ':' with '-' in
 * the event name and calls each SDK in its own try block, so a failure in one SDK never stops the
 * others. It then emits one item and completes into an empty subscriber, so callers return at
 * once.
 */
package com.syledor.tools.tracking;

import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

public final class TapatalkTracker {

    public enum TrackerType {
        Flurry,
        ALL
    }

    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls cannot
     * build two instances.
     */
    private static TapatalkTracker instance;

    private TapatalkTracker() {
    }

    public synchronized static TapatalkTracker getInstance() {
        if (instance == null) {
            instance = new TapatalkTracker();
        }
        return instance;
    }
    /**
     * Bounds the names and attribute values sent to Answers: null gives "", a 150-character string
     * keeps characters 0 to 99, and an exception from toString also gives "".
     */
    private static String truncateToString(Object object) {
        if (object == null) {
            return "";
        } else {
            try {
                String s = object.toString();
                if (s.length() > 100) {
                    s = s.substring(0, 100);
                }
                return s;
            } catch (Exception ex) {
                return "";
            }
        }
    }
    public static void initFlurry(Context mContext) {
        StringUtils.isDebug();
        new FlurryAgent.Builder().withLogEnabled(false).build(mContext, "");

    }

    public static void checkTrackerType(TrackerType type) {
        switch (type) {
            case Flurry:
            default:
            case ALL:
                break;
        }
    }

    public static void flush(TrackerType type) { checkTrackerType(type); }

    public static void selectTracker(TrackerType type) { checkTrackerType(type); }

    public final void trackSignIn(TrackerType type) { checkTrackerType(type); }

    /**
     * Only Flurry receives the id; the other two SDKs get no user identity here.
     */
    public static void setUserId(String userId) {
        FlurryAgent.setUserId(userId);
    }

    /**
     * Drops the event without logging when key or value is null, while a null eventName is logged
     * under an empty name. The SDK calls run later on an io thread, not on the caller's thread.
     */
    public final void trackValueEvent(String eventName, String key, Object value) {
        if (value == null) return;
        if (key == null) return;
        Observable.create((Action1<Emitter<String>>) emittter -> {
                    String e = eventName == null ? "" : eventName.replace(":", "-");
                    try {
                        // An anonymous HashMap subclass whose initializer puts the single
                        // key/value pair, converted with toString.
                        FlurryAgent.logEvent(e, new HashMap<String, String>() {{
                            put(key, value.toString());
                        }});
                    } catch (Exception ignore) {
                    }
                    // The Facebook logger takes a Bundle, so the same pair is copied into one.
                    Bundle parameter = new Bundle();
                    parameter.putString(key, value.toString());
                    try {
                        AppEventsLogger logger = AppEventsLogger.newLogger(null);
                        logger.logEvent(e, parameter);
                    } catch (Exception ignore) {
                    }


                    try {
                        Answers.getInstance().logCustom(new CustomEvent(truncateToString(e)).
                                    putCustomAttribute(truncateToString(key), truncateToString(value)));
                    } catch (Exception ignore) {
                    }
                    // The single empty-string item and the completion end the stream;
                    // Subscribers.empty() discards both.
                    emittter.onNext("");
                    emittter.onCompleted();

                }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(Subscribers.empty());
    }

    public final void trackEventWithValue(String eventName, String key, Object value) {
        checkTrackerType(TrackerType.ALL);
        trackValueEvent(eventName, key, value);
    }

    /**
     * Logs an event with the non-null entries of the map as parameters, on the io scheduler.
     */
    public final void logEventWithMap(String eventName, Map map) {
        // The lambda reads this same map later on the io thread, so changes the caller makes to it
        // before then are what gets logged.
        Map finalMap = map;
        Observable.create((Action1<Emitter<String>>) emittter -> {

                    HashMap<String, String> params = new HashMap<>();
                    Bundle bundle = new Bundle();
                    // Entries whose value is null are skipped, so both params and bundle hold only
                    // non-null values in their toString form.
                    for (Object k : finalMap.keySet()) {
                        if (finalMap.get(k) != null) {
                            params.put(k.toString(), finalMap.get(k).toString());
                            bundle.putString(k.toString(), finalMap.get(k).toString());
                        }
                    }
                    // For example, "Forum Home: Trending Click" is logged as "Forum Home- Trending
                    // Click".
                    String e = eventName == null ? "" : eventName.replace(":", "-");
                    try {
                        FlurryAgent.logEvent(e, params);
                    } catch (Exception ignore) {
                    }

                    try {
                        AppEventsLogger logger = AppEventsLogger.newLogger(null);
                        logger.logEvent(e, bundle);
                    } catch (Exception ignore) {
                    }

                    try {

                        CustomEvent event = new CustomEvent(truncateToString(e));
                        // The counter is checked after each put, so the break comes once i reaches
                        // 21 and the event carries at most 21 attributes.
                        int i = 0;
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            event.putCustomAttribute
                                    (truncateToString(entry.getKey()), truncateToString(entry.getValue()));
                            i++;
                            if (i > 20) {// cap the number of attributes attached to the event
                                break;
                            }
                        }
                        Answers.getInstance().logCustom(event);

                    } catch (Exception ignore) {
                    }

                    emittter.onNext("");
                    emittter.onCompleted();
                }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(Subscribers.empty());
    }

    /**
     * Logs a parameter-less event on the io scheduler.
     */
    public final void logEventAsync(String eventName) {
        // Same fan-out as the other two senders, but each SDK gets only the event name.
        Observable.create((Action1<Emitter<String>>) emittter -> {
                    String e = eventName == null ? "" : eventName.replace(":", "-");
                    try {
                        FlurryAgent.logEvent(e);
                    } catch (Exception ignore) {
                    }

                    try {
                        AppEventsLogger logger = AppEventsLogger.newLogger(null);
                        logger.logEvent(e);
                    } catch (Exception ignore) {
                    }
                    try {
                        Answers.getInstance().logCustom(new CustomEvent(truncateToString(e)));
                    } catch (Exception ignore) {
                    }

                    emittter.onNext("");
                    emittter.onCompleted();
                }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(Subscribers.empty());
    }

    public final void trackSimpleEvent(String eventName) {
        checkTrackerType(TrackerType.ALL);
        logEventAsync(eventName);
    }

    /**
     * Events and views share one path, so a view is logged exactly like a plain event of that
     * name.
     */
    public final void trackEvent(String eventName) { trackSimpleEvent(eventName); }

    public final void trackView(String eventName) { trackSimpleEvent(eventName); }

    /**
     * Goes through the key/value path, so a null key or value drops the whole event.
     */
    public final void trackEvent(String eventName, String key, String value) { trackEventWithValue(eventName, key, value); }


    public final void trackEventWithParams(String eventName, Map params) {
        checkTrackerType(TrackerType.ALL);
        logEventWithMap(eventName, params);
    }

    public final void trackReturnUser(String type, boolean isNew) {
        HashMap<String, String> params = new HashMap<>();
        // A null type is removed by logEventWithMap's null filter, leaving only UserType; isNew
        // true gives "New", false gives "Old".
        params.put("type", type);
        params.put("UserType", isNew ? "New" : "Old");
        trackEventWithParams("Return User", params);
    }

    public final void trackStartSession(String channel) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Channel", channel);
        trackEventWithParams("Start_Session", params);
    }


    public final void trackTrendingClick(String type, String postion) {
        HashMap<String, String> params = new HashMap<>();
        params.put("CardType", type);
        // The position is logged as the caller's string, unchanged.
        params.put("CardPosition", postion);
        trackEventWithParams("Forum Home: Trending Click", params);
    }


    public final void trackDiscussionPost(String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ActionType", type);
        trackEventWithParams("Discussion_Discussion: Post", params);
    }

    public final void trackGlobalSubscribe(String view, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("View", view);
        params.put("Type", type);
        trackEventWithParams("Global_Subscribe", params);
    }

    public final void trackGlobalFollow(String view, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("View", view);
        params.put("Type", type);
        trackEventWithParams("Global_Follow", params);
    }

    public final void trackLogin() {
        trackSimpleEvent("forum_chat_login_forum");
    }


    public final void trackExploreGroupClick(String type) {
        // A null type makes trackValueEvent return early, so no click event is sent.
        trackEventWithValue("explore_group_result_click", "Type", type);
    }


    public final void trackCardView(String type, String postion) {
        HashMap<String, String> params = new HashMap<>();
        params.put("CardType", type);
        params.put("CardPosition", postion);
        trackEventWithParams("Feed_Activity View: Card", params);

    }

    public final void trackExploreDiscussionClick(String type) {
        trackEventWithValue("explore_discussion_result_click", "Type", type);
    }

    public final void trackExplorePeopleClick(String type) {
        trackEventWithValue("explore_people_result_click", "Type", type);
    }

}
