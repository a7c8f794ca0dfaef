/*
 * Reads and writes a user's per-forum push notification settings on a remote service, plus one
 * recommend-topic flag that is also cached locally. Reading goes through a cold Observable that
 * sends one request per subscription, then matches each given forum to its entry in the returned
 * settings array by forum id. Writes are fire-and-forget requests with no callback, built by
 * appending query parameters to a UrlBuilder URL; user-supplied strings pass through encodeParam
 * first. Every operation uses the Activity given to the constructor.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.bean.ForumPushSetting;
import com.syledor.tapatalkpro.bean.ForumPushStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.ApiUrls;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.JsonReader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public final class PushSettingsManager {
    /**
     * Serves as the Context for URL building, requests, forum lookup and preferences; the update
     * methods send nothing when it is null.
     */
    Activity activity;

    public PushSettingsManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Percent-encodes a query value as UTF-8, so a user name like "a b&c" becomes "a+b%26c". A
     * null value is sent as the literal text "null" rather than being left out. UTF-8 is a charset
     * every Java platform must support, so the catch branch is not reached in practice.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return "null";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    // Reads the settings entry whose fid matches forumId; a later match overrides an earlier one
    private static ForumPushSetting parseForumSettings(JSONObject data, String forumId) {
        // Returned with the bean's own defaults when data is null or empty, has no settings array,
        // has no entry for forumId, or parsing throws.
        ForumPushSetting pushSetting = new ForumPushSetting();
        try {
            if (data != null && data.length() > 0) {
                if (data.has("settings")) {
                    JSONArray settingsArray = data.getJSONArray("settings");
                    for (int i = 0; i < settingsArray.length(); i++) {
                        JSONObject singleForumSetting = settingsArray.getJSONObject(i);
                        JsonReader reader = new JsonReader(singleForumSetting);
                        String fid = reader.optString("fid", "");
                        if (forumId.equals(fid)) {
                            // Any key missing from a matching entry defaults to 1; for example,
                            // {"fid":"5","all":0} read for forum "5" gives all=0 and every other
                            // field 1.
                            pushSetting.setAll((int) reader.optInteger("all", Integer.valueOf("1")));
                            pushSetting.setPm((int) reader.optInteger("pm", Integer.valueOf("1")));
                            pushSetting.setSub((int) reader.optInteger("sub", Integer.valueOf("1")));
                            pushSetting.setThank((int) reader.optInteger("thank", Integer.valueOf("1")));
                            pushSetting.setQuote((int) reader.optInteger("quote", Integer.valueOf("1")));
                            pushSetting.setTag((int) reader.optInteger("tag", Integer.valueOf("1")));
                            pushSetting.setNewTopic((int) reader.optInteger("newtopic", Integer.valueOf("1")));
                            pushSetting.setBlog((int) reader.optInteger("blog", Integer.valueOf("1")));
                            pushSetting.setBlogSub((int) reader.optInteger("blog_sub", Integer.valueOf("1")));
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return pushSetting;
    }

    /**
     * Emits exactly one list per subscription and then completes. Each input forum gets one
     * status, in input order. A null result gives an empty list.
     */
    public final Observable<ArrayList<ForumPushStatus>> loadForumPushSettings(@NonNull final ArrayList<TapatalkForum> list) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<ForumPushStatus>>() {
            @Override
            public void call(final Subscriber<? super ArrayList<ForumPushStatus>> subscriber) {
                String url = UrlBuilder.buildUrl(activity, "https://service.forumhub.example/api/user/push_settings/get");
                HttpRequest httpRequest = new HttpRequest(activity);
                httpRequest.request(url, new HttpCallback() {
                    @Override
                    public void onResult(Object result) {
                        ArrayList<ForumPushStatus> statusList = new ArrayList<>();
                        JsonResponse response = JsonResponse.parse(result);
                        if (result != null) {
                            for (int i = 0; i < list.size(); i++) {
                                ForumPushStatus currStatus = new ForumPushStatus();
                                TapatalkForum forum = list.get(i);
                                JSONObject data = response.getData();
                                ForumPushSetting pushSetting = parseForumSettings(data, String.valueOf(forum.getId()));
                                currStatus.setForum(forum);
                                // Push counts as enabled only when the all flag is exactly 1; a
                                // forum with no matching entry keeps the bean's default value.
                                currStatus.setPushEnabled(pushSetting.getAll() == 1);
                                statusList.add(currStatus);
                            }
                        }
                        subscriber.onNext(statusList);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * Sends a full settings update without reading any reply. The all and blog_sub flags are
     * always sent. The per-type flags pm through blog are added only when the forum is found
     * locally and its site type is not 3. For example, a known site-type-3 forum gets only fid,
     * uid, all and blog_sub.
     */
    public final void updatePushSettings(final int fid, String userName, final ForumPushSetting pushSetting) {
        String url = "";
        if (activity != null && ("" + fid) != null && pushSetting != null) {
            url = UrlBuilder.buildUrl(activity, "https://service.forumhub.example/api/user/push_settings/update");
            url += "&fid=" + ("" + fid);
            url += "&uid=" + encodeParam(userName);
            url += "&all=" + pushSetting.getAll();
            ForumManager manager = new ForumManager();
            // A forum not found locally gets the same reduced parameter set as site type 3.
            TapatalkForum forum = manager.getForumById(activity, ("" + fid));
            if(forum!=null&&forum.getSiteType()!=3) {
                url += "&pm=" + pushSetting.getPm();
                url += "&sub=" + pushSetting.getSub();
                url += "&thank=" + pushSetting.getThank();
                url += "&quote=" + pushSetting.getQuote();
                url += "&tag=" + pushSetting.getTag();
                url += "&newtopic=" + pushSetting.getNewTopic();
                url += "&blog=" + pushSetting.getBlog();
            }
            url += "&blog_sub=" + pushSetting.getBlogSub();
        }
        HttpRequest httpRequest = new HttpRequest(activity);
        if (!StringUtils.isEmpty(url)) {
            httpRequest.request(url, null);
        }
    }

    /**
     * Updates one setting by name. For example, field "pm" with value "0" appends "&pm=0" after
     * fid and uid. Both the name and the value are URL-encoded.
     */
    public final void updatePushSettingField(final int fid, String userName, String field, String value) {
        String url = "";
        if (activity != null && ("" + fid) != null) {
            url = UrlBuilder.buildUrl(activity, "https://service.forumhub.example/api/user/push_settings/update");
            url += "&fid=" + ("" + fid);
            url += "&uid=" + encodeParam(userName);
            url += "&" + encodeParam(field) + "=" + encodeParam(value);
        }
        HttpRequest httpRequest = new HttpRequest(activity);
        if (!StringUtils.isEmpty(url)) {
            httpRequest.request(url, null);
        }
    }

    /**
     * Sends the flag to the service and, whatever the request's outcome, caches whether flag
     * equals 1. Any other flag, such as 0 or 2, is stored as false.
     */
    public final void saveRecommendTopicSetting(String userName, int flag){
        String url = ApiUrls.recommendTopicSettingUrl(activity, userName, flag);
        UrlRequester.request(activity, url, null);

        // Mode 0 is Context.MODE_PRIVATE; apply() writes the change asynchronously.
        SharedPreferences preferences = activity.getSharedPreferences("pushsetting_remote_cache", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pushsetting_recommend_topic", flag==1);
        editor.apply();
    }
}
