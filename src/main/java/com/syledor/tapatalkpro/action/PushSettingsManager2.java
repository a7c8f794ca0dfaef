/*
 * Reads and updates a user's push-notification settings on the forum app API. loadPushSettings
 * fetches the settings, and its callback's parse step caches each flag the server sent into the
 * private "pushsetting_remote_cache" preferences file. updatePushSetting sends a single key and
 * value with no callback. The first account's id, read at construction, prefixes most cache keys.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.JsonReader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class PushSettingsManager2 {
    Context context;
    int accountId;

    public PushSettingsManager2(Context c) {
        context = c;
        // Construction needs a first account to exist, since its id is read immediately.
        accountId = new ForumManager().getFirstAccount(context).getId();
    }

    public final void loadPushSettings(String userId) {
        StringUtils.init();
        if (StringUtils.isEmpty(userId))
            return;

        // The aid parameter is the integer parsed from "0000", so it is sent as 0; the user id is
        // URL-encoded.
        String url = UrlBuilder.buildUrl(context,
                "https://apis.forumapp.example/api/user/byo_push_settings/get") + "&aid=" + Integer.valueOf("0000") + "&uid=" + encode(userId);
        HttpCallback callback = new HttpCallback() {

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public Object parse(Object response) {
                // An invalid response returns false and leaves the cache untouched.
                JsonResponse json = JsonResponse.parse(response);
                if (!JsonResponse.isValid(json)) {
                    return false;
                }
                JsonReader data = new JsonReader(
                        json.getData().optJSONObject("settings"));
                SharedPreferences.Editor editor = context
                        .getSharedPreferences("pushsetting_remote_cache",
                                Context.MODE_PRIVATE).edit();
                // Each flag the server sends is cached under its key.
                String[] tags = {"all", "pm", "thank", "sub", "tag", "newtopic", "blog", "recommend"};
                // The recommend key has no account prefix, so it is shared by all accounts.
                String[] keys = {accountId + "pushsetting_forum", accountId + "pushsetting_pm",
                        accountId + "pushsetting_like", accountId + "pushsetting_subscribed",
                        accountId + "pushsetting_metion", accountId + "pushsetting_newtopic",
                        accountId + "pushsetting_blog", "pushsetting_recommend_topic"};
                // tags[i] pairs with keys[i] by position, so both arrays must keep the same length
                // and order. Example: "thank" at index 2 is stored under accountId +
                // "pushsetting_like", which is "7pushsetting_like" for account 7. Flags missing
                // from the response keep their earlier cached value, and a present flag that
                // cannot be read defaults to true.
                for (int i = 0; i < tags.length; i++) {
                    if (data.contains(tags[i])) {
                        editor.putBoolean(keys[i], data.getBoolean(tags[i], true));
                    }
                }
                // apply saves the changes asynchronously.
                editor.apply();
                return true;
            }

        };
        HttpRequest client = new HttpRequest(context);
        client.get(url, callback);
    }

    public final void updatePushSetting(String userId, String key,
                                        int value) {
        StringUtils.init();
        if (StringUtils.isEmpty(userId))
            return;
        if (StringUtils.isEmpty(key))
            return;
        // The key is encoded and the value is appended as a plain integer. Example: key "pm" with
        // value 1 adds "&pm=1".
        String url = UrlBuilder.buildUrl(context,
                "https://apis.forumapp.example/api/user/byo_push_settings/update") + "&aid=" + Integer.valueOf("0000") + "&uid=" + encode(userId)
                + "&" + encode(key) + "=" + value;
        // With a null callback, the update's response is not observed.
        UrlRequester.requestWithCallback(context, url, null);
    }

    /**
     * If UTF-8 encoding fails, the raw text is returned; null input becomes "null".
     */
    private static String encode(String s) {
        String v = String.valueOf(s);
        try {
            return URLEncoder.encode(v, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return v;
        }
    }

}
