/*
 * Issues moderation commands for topics and posts, each as a new TapatalkEngine call whose reply
 * comes back to onResponse. A single callback field is overwritten by every action, so only the
 * most recently started action's callback hears replies. When a reply says the moderator is not
 * logged in, a login dialog is shown with this helper passed to it. onLoginSuccess then stores the
 * session cookies, refreshes the engine and repeats a pending topic deletion. Several actions also
 * record an analytics event keyed by the topic id.
 */
package com.syledor.tapatalkpro.action.forum;

import android.app.Activity;

import com.syledor.actionmenu.ModerationDialogs;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.cache.ForumCookiesCache;
import com.syledor.tapatalkpro.forum.moderator.sections.ModeratorActions;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

public final class ModeratorActionHelper extends BaseForumCallback implements ModeratorActions {
    /**
     * Shared by all actions; each call replaces it before its request goes out.
     */
    private EngineResponseCallback callback;
    /**
     * Only topic deletion sets lastAction, so it is the only action sent again after
     * onLoginSuccess.
     */
    private String lastAction = "";
    /**
     * Copy of the latest deleteTopic parameters, read only by onLoginSuccess.
     */
    private ArrayList<Object> pendingParams = new ArrayList();
    private Activity activity;
    private ForumStatus forumStatus;

    /**
     * Holds the activity used for engine calls and the login dialog, and the forum status whose
     * cookies are saved after login.
     */
    public ModeratorActionHelper(Activity activity, ForumStatus status) {
        this.activity = activity;
        this.forumStatus = status;
        this.setFlag(false);
    }

    @Override
    public final void onResponse(EngineResponse response) {
        HashMap map = (HashMap) response.getResponse();
        ResponseMap responseMap = new ResponseMap(map);
        // A reply without is_login_mod counts as logged in. Only this branch clears lastAction, so
        // after any logged-in reply a later login will not resend the deletion; the other branch
        // leaves the callback uncalled.
        if (responseMap.optBoolean("is_login_mod", Boolean.valueOf(true))) {
            this.lastAction = "";
            if (this.callback != null) {
                this.callback.onResponse(response);
            }
        } else {
            ModerationDialogs.createLoginModDialog(this.activity, this.forumStatus, this).show();
        }
    }

    public final void undeleteTopic(String topicId, EngineResponseCallback callback) {
        this.callback = callback;
        ArrayList params = new ArrayList();
        params.add(topicId);
        // undeleteTopic and undeletePost both send an empty byte array as the second parameter.
        params.add("".getBytes());
        (new TapatalkEngine(this, this.forumStatus, this.activity)).call("m_undelete_topic", params);
        AppUtil.trackEvent("com.tapatalk.fiatforumcom|moderate_undelete", topicId);
    }

    /**
     * Sends m_delete_topic with topic id, mode and reason bytes, and remembers the command and its
     * parameters so onLoginSuccess can resend them; no analytics event is recorded here.
     */
    public final void deleteTopic(String topicId, String reason, int mode, EngineResponseCallback callback) {
        this.callback = callback;
        ArrayList params = new ArrayList();
        params.add(topicId);
        params.add(Integer.valueOf(mode));
        params.add(StringUtils.toBytes(reason));
        (new TapatalkEngine(this, this.forumStatus, this.activity)).call("m_delete_topic", params);
        this.lastAction = "m_delete_topic";
        // Only the latest deletion is sent again after a moderator login.
        this.pendingParams.clear();
        this.pendingParams.addAll(params);
    }

    public final void approveTopic(String topicId, boolean approve, EngineResponseCallback callback) {
        this.callback = callback;
        ArrayList params = new ArrayList();
        // State 1 approves and 2 unapproves; approvePost uses the same pairing.
        byte approveState = 1;
        params.add(topicId);
        int state = approveState;
        if (!approve) {
            state = 2;
        }
        params.add(Integer.valueOf(state));
        (new TapatalkEngine(this, this.forumStatus, this.activity)).call("m_approve_topic", params);
        AppUtil.trackEvent(approve ? "com.tapatalk.fiatforumcom|moderate_approve" : "com.tapatalk.fiatforumcom|moderate_unapprove", topicId);
    }

    /** m_rename_topic [topic id, new title]. */
    public final void renameTopic(String topicId, String title, EngineResponseCallback callback) {
        this.callback = callback;
        ArrayList params = new ArrayList();
        params.add(topicId);
        params.add(StringUtils.toBytes(title));
        (new TapatalkEngine(this, this.forumStatus, this.activity)).call("m_rename_topic", params);
    }

    /** m_move_topic [topic id, id of the subforum it moves to]. */
    public final void moveTopic(String topicId, String subforumId, EngineResponseCallback callback) {
        this.callback = callback;
        ArrayList params = new ArrayList();
        params.add(topicId);
        params.add(subforumId);
        (new TapatalkEngine(this, this.forumStatus, this.activity)).call("m_move_topic", params);
    }

    /** m_merge_topic [topic id, id of the topic it is merged into]. */
    public final void mergeTopic(String topicId, String targetTopicId, EngineResponseCallback callback) {
        this.callback = callback;
        ArrayList params = new ArrayList();
        params.add(topicId);
        params.add(targetTopicId);
        (new TapatalkEngine(this, this.forumStatus, this.activity)).call("m_merge_topic", params);
    }

    public final void stickTopic(String topicId, EngineResponseCallback callback) {
        this.callback = callback;
        ArrayList params = new ArrayList();
        params.add(topicId);
        // Sticking sends 1; unstickTopic uses the same command with 2.
        params.add(Integer.valueOf(1));
        (new TapatalkEngine(this, this.forumStatus, this.activity)).call("m_stick_topic", params);
        AppUtil.trackEvent("com.tapatalk.fiatforumcom|moderate_stick", topicId);
    }

    public final void closeTopic(String topicId, boolean lock, EngineResponseCallback callback) {
        this.callback = callback;
        ArrayList params = new ArrayList();
        // Locking sends 2 and unlocking sends 1, the reverse of the approve mapping, so state
        // values do not carry over between commands.
        int lockState = 2;
        int unlockState = 1;
        params.add(topicId);
        int state = lockState;
        if (!lock) {
            state = unlockState;
        }

        params.add(Integer.valueOf(state));
        (new TapatalkEngine(this, this.forumStatus, this.activity)).call("m_close_topic", params);
        AppUtil.trackEvent(lock ? "com.tapatalk.fiatforumcom|moderate_lock" : "com.tapatalk.fiatforumcom|moderate_unlock", topicId);
    }

    /**
     * The resend reuses pendingParams and whatever callback the latest action set, so its reply
     * goes to that callback.
     */
    @Override
    public final void onLoginSuccess() {
        // The cookies are cached under a key built from the forum URL and the account's user or
        // display name, with a lifetime of 1800000 ms, which is 30 minutes from now.
        String cacheKey = AccountCache.getForumCookiesKey(this.activity, this.forumStatus.tapatalkForum.getUrl(), this.forumStatus.tapatalkForum.getUserNameOrDisplayName());
        ForumCookiesCache cookiesCache = new ForumCookiesCache();
        cookiesCache.writeTime = System.currentTimeMillis();
        cookiesCache.saveForTime = 1800000L;
        cookiesCache.cookies = this.forumStatus.cookies;
        AccountCache.saveCache(cacheKey, cookiesCache);
        (new TapatalkEngine(this, this.forumStatus, this.activity)).refresh();
        // A pending topic deletion is sent again once the cookies are stored
        if (this.lastAction.equals("m_delete_topic")) {
            (new TapatalkEngine(this, this.forumStatus, this.activity)).call("m_delete_topic", this.pendingParams);
        }

    }

    /**
     * Uses m_stick_topic with state 2; there is no separate unstick command.
     */
    public final void unstickTopic(String topicId, EngineResponseCallback callback) {
        this.callback = callback;
        ArrayList params = new ArrayList();
        params.add(topicId);
        params.add(Integer.valueOf(2));
        (new TapatalkEngine(this, this.forumStatus, this.activity)).call("m_stick_topic", params);
        AppUtil.trackEvent("com.tapatalk.fiatforumcom|moderate_unstick", topicId);
    }

    /**
     * Sends the id passed as topicId and the state; unlike approveTopic, no analytics event is
     * recorded.
     */
    public final void approvePost(String topicId, boolean approve, EngineResponseCallback callback) {
        this.callback = callback;
        ArrayList params = new ArrayList();
        int approveState = 1;
        int unapproveState = 2;
        params.add(topicId);
        int state = approveState;
        if (!approve) {
            state = unapproveState;
        }

        params.add(Integer.valueOf(state));
        (new TapatalkEngine(this, this.forumStatus, this.activity)).call("m_approve_post", params);
    }

    public final void undeletePost(String topicId, EngineResponseCallback callback) {
        this.callback = callback;
        ArrayList params = new ArrayList();
        params.add(topicId);
        params.add("".getBytes());
        (new TapatalkEngine(this, this.forumStatus, this.activity)).call("m_undelete_post", params);
    }
}
