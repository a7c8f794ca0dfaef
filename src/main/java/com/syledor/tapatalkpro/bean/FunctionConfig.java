/*
 * Reads and refreshes feature switches sent by the backend. refreshFunctionConfig downloads them
 * and stores the raw data JSON under one preference key. getFunctionConfig parses that stored text
 * into a fresh object on each call. parse is the only place defaults are applied, so a missing
 * key, a missing preference and unreadable JSON all yield the same defaults. A refresh affects
 * only objects obtained after it has finished.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feature switches sent by the backend (GET .../api/function/config, data keys:
 * image_adult_score, pp_version, tt_chat_invite_new, auto_launch_purchase_dialog,
 * insert_fb_ads_if_no_fb_app, enable_feed_ad), kept in the app preferences. Before the first
 * download every switch has its default.
 */
public class FunctionConfig {
    private static final String PREF_KEY = "function_config";
    private static final String URL = "https://apis.forumapp.example/api/function/config";

    /**
     * Stays null when image_adult_score is absent, which keeps "not sent" apart from a sent 0.
     */
    private Integer imageAdultScore;
    private int ppVersion;
    private String ttChatInviteNew;
    private boolean autoLaunchPurchaseDialog;
    private boolean insertFbAdsIfNoFbApp;
    private boolean enableFeedAd = true;

    private static FunctionConfig parse(JSONObject json) {
        // With null json, every field keeps its default: score and chat invite null, ppVersion 0,
        // and the booleans false except enableFeedAd, which is true.
        FunctionConfig config = new FunctionConfig();
        if (json != null) {
            if (json.has("image_adult_score")) {
                config.imageAdultScore = json.optInt("image_adult_score");
            }
            config.ppVersion = json.optInt("pp_version");
            // A present key is read as a string, while an absent key stays null rather than "".
            config.ttChatInviteNew = json.has("tt_chat_invite_new") ? json.optString("tt_chat_invite_new") : null;
            config.autoLaunchPurchaseDialog = json.optBoolean("auto_launch_purchase_dialog");
            config.insertFbAdsIfNoFbApp = json.optBoolean("insert_fb_ads_if_no_fb_app");
            // enable_feed_ad defaults to true when the key is absent, unlike the other switches.
            config.enableFeedAd = json.optBoolean("enable_feed_ad", true);
        }
        return config;
    }

    /** The stored switches (defaults when none were downloaded yet). */
    public static FunctionConfig getFunctionConfig(Context context) {
        String stored = PreferenceUtil.getPreferences(context).getString(PREF_KEY, null);
        if (stored != null) {
            try {
                return parse(new JSONObject(stored));
            } catch (JSONException ignore) {
            }
        }
        // Stored text that cannot be parsed is treated as if nothing had been stored.
        return parse(null);
    }

    /** Downloads the switches and stores them. */
    public static void refreshFunctionConfig(Context context) {
        // The callback keeps only the application context, so the caller's context is not held by
        // the pending request.
        final Context appContext = context.getApplicationContext();
        new HttpRequest(appContext).get(UrlBuilder.build(appContext, URL), new HttpCallback() {
            @Override
            public void onResult(Object result) {
                JsonResponse response = JsonResponse.parse(result);
                // Only a successful response with data replaces the stored switches; a failed
                // request keeps the last stored copy.
                if (response != null && response.isSuccess() && response.getData() != null) {
                    PreferenceUtil.getPreferences(appContext).edit()
                            .putString(PREF_KEY, response.getData().toString()).apply();
                }
            }
        });
    }

    public Integer getImageAdultScore() {
        return imageAdultScore;
    }

    /** Version of the privacy policy (a newer one is shown to the user). */
    public int getPpVersion() {
        return ppVersion;
    }

    public String getmTTchatInviteNew() {
        return ttChatInviteNew;
    }

    public boolean enableAutoLaunchPurchaseDialog() {
        return autoLaunchPurchaseDialog;
    }

    public boolean isInsertFbAdsIfNoFbApp() {
        return insertFbAdsIfNoFbApp;
    }

    public boolean isEnableFeedAd() {
        return enableFeedAd;
    }
}
