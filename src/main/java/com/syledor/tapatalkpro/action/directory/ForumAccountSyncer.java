/*
 * Fills in a forum's account details from the signed-in user's profile on the server. syncAccount
 * stores the forum and the listener in fields, then requests the user info. Its parse step looks
 * through the returned accounts for one whose forum id matches; when the stored forum has no user
 * id yet, it copies the uid, names, post count, email flag and SSO status and saves the forum.
 * When a listener is set, onFinished is called whether the request was skipped, matched an account
 * or matched none.
 */
package com.syledor.tapatalkpro.action.directory;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumAccountBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.api.ApiUrls;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.JsonReader;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ForumAccountSyncer {
    private Context context;
    /**
     * Read by the reply handler, so a second syncAccount call before the reply arrives changes
     * which forum receives the data.
     */
    TapatalkForum forum;
    SyncCallback listener;

    public ForumAccountSyncer(Context context) {
        this.context = context;
    }

    public final void syncAccount(TapatalkForum tapatalkForum, SyncCallback callback) {
        this.listener = callback;
        this.forum = tapatalkForum;
        UserSession current = UserSession.getCurrent();
        // A session with uid 0 finishes at once when a listener is set; a missing or logged-out
        // session also finishes without sending any request.
        if (current != null && current.getUid() == 0 && this.listener != null) {
            this.listener.onFinished();
        } else if (current == null || !current.isLoggedIn()) {
            if (this.listener != null) {
                this.listener.onFinished();
            }
        } else {
            String userInfoUrl = ApiUrls.getUserInfoUrl(this.context, current.getUid(), true, false, false, false, false);
            HttpRequest httpRequest = new HttpRequest(this.context);
            httpRequest.setShowLoading(false);
            httpRequest.get(userInfoUrl, new HttpCallback() {
                @Override
                public final Object parseResult(Object result) {
                    JsonResponse response = JsonResponse.parse(result);
                    if (response == null) {
                        return Boolean.valueOf(false);
                    }
                    if (!JsonResponse.isValid(response)) {
                        return Boolean.valueOf(false);
                    }
                    JSONArray accounts = new JsonReader(response.getData()).getJSONArray("accounts");
                    if (accounts != null && accounts.length() > 0) {
                        for (int i = 0; i < accounts.length(); i++) {
                            JSONObject accountJson = accounts.optJSONObject(i);
                            if (accountJson != null) {
                                ForumAccountBean dataByJson = ForumAccountBean.getDataByJson(accountJson);
                                // An account is used only if its forum id equals this forum's id.
                                if (dataByJson != null && dataByJson.fid == ForumAccountSyncer.this.forum.getId().intValue()) {
                                    // Only a forum that has no user id yet is filled in, so an
                                    // existing account binding is never overwritten.
                                    if (ForumAccountSyncer.this.forum.getUserIdInt().intValue() <= 0) {
                                        ForumAccountSyncer.this.forum.setUserId(dataByJson.uid);
                                        ForumAccountSyncer.this.forum.setUserName(dataByJson.username);
                                        ForumAccountSyncer.this.forum.setDisplayName(dataByJson.displayName);
                                        ForumAccountSyncer.this.forum.setPostCount(dataByJson.postCount);
                                        ForumAccountSyncer.this.forum.setmUseEmail(dataByJson.use_au_email);
                                        ForumAccountSyncer.this.forum.setSsoStatus(dataByJson.status);
                                        new ForumManager();
                                        // Saves the updated forum so the copied fields persist.
                                        ForumManager.saveAccount(ForumAccountSyncer.this.forum);
                                    }
                                }
                            }
                        }
                    }
                    return Boolean.valueOf(true);
                }

                @Override
                public final void onResult(Object result) {
                    if (ForumAccountSyncer.this.listener != null) {
                        SyncCallback syncCallback = ForumAccountSyncer.this.listener;
                        // the listener is notified whatever the parse result was
                        result.equals(Boolean.valueOf(true));
                        syncCallback.onFinished();
                    }
                }
            });
        }
    }
}
