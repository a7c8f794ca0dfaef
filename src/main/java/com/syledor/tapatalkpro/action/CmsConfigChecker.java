/*
 * Checks whether a forum's CMS URL answers a config request, and reports the outcome through the
 * callback. The request goes to cmsUrl plus "/?tapatalk=config" and counts as success when the
 * JSON reply has a "result" object containing "version". The first failure retries once with
 * "/index.php" appended, and a second failure reports false. Only a positive result is cached in
 * preferences, per forum, so unsupported forums are checked again on every call.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import org.json.JSONObject;

/**
 * Check cms_url supported or not.
 */
public final class CmsConfigChecker {

    private Activity activity;
    SharedPreferences prefs;
    /** for save the cms_url supported or not.**/
    String supportKey;
    String cmsUrl;
    private ForumStatus forumStatus;
    private TapatalkForum forum;
    CmsConfigCallback callback;

    /**
     * Allows exactly one retry: a value of 0 permits it, and the retry raises it to 1.
     */
    int retryCount = 0;

    public CmsConfigChecker(Activity activity, TapatalkForum forum, CmsConfigCallback callback) {
        this.callback = callback;
        this.activity = activity;
        cmsUrl = forum.getCms_url();
        this.forum = forum;
        forumStatus = new ForumStatus(activity);
        forumStatus.tapatalkForum = this.forum;
    }

    public final void checkCmsSupport() {
        prefs = PreferenceUtil.getPreferences(activity);
        // The key is per forum id, so each forum caches its own result.
        supportKey = forum.getId() + "|is_support_cmsurl_config";
        try {
            // Any value other than 1, including the missing default of -1, triggers a network
            // check.
            if (prefs.getInt(supportKey, -1) != 1) {
                final HttpRequest request = new HttpRequest(activity);
                request.fetch(cmsUrl + "/?tapatalk=config", new HttpCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        boolean succ = false;
                        if (result != null) {
                            try {
                                // A result that is not a JSONObject, or a missing "result" object,
                                // throws or fails the checks and counts as unsupported.
                                JSONObject json = (JSONObject) result;
                                if (json.has("result")) {
                                    JSONObject resultJson = (JSONObject)json.opt("result");
                                    if (resultJson.has("version")) {
                                        // commit writes synchronously, so the flag is stored
                                        // before the callback runs.
                                        prefs.edit().putInt(supportKey, 1).commit();
                                        succ = true;
                                    }
                                }
                            } catch (Exception e) {
                                succ = false;
                            }
                        }
                        if (succ) {
                            callback.onResult(true);
                        } else {
                            if (retryCount <= 0) {
                                retryCount++;
                                // The suffix is kept in cmsUrl itself. Example: "site/cms" becomes
                                // "site/cms/index.php", and the retry fetches
                                // "site/cms/index.php/?tapatalk=config".
                                cmsUrl = cmsUrl + "/index.php";
                                // Passing this callback again means the second response runs the
                                // same checks, now with retryCount 1.
                                request.fetch(cmsUrl + "/?tapatalk=config", this);
                            } else {
                                callback.onResult(false);
                            }
                        }
                    }
                });
            } else {
                // A cached positive result answers true without a network request.
                callback.onResult(true);
            }
        } catch (Exception e) {

        }
    }

}
