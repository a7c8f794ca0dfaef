/*
 * Performs a moderator login through a TapatalkEngine call and reports the outcome to a
 * LoginCallback. login stores the callback and sends the request. onResponse, reached through the
 * engine this helper is registered with, tells ConversationManager on success and marks the forum
 * id as moderator-logged-in, then forwards the result either way.
 */
package com.syledor.tapatalkpro.action.forum;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.ForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

public final class LoginModHelper implements ForumCallback {
    private boolean loggedIn;
    private LoginCallback callback;
    private TapatalkEngine engine;
    private ForumStatus forumStatus;
    private Activity activity;

    public LoginModHelper(ForumStatus status, Activity activity) {
        this.engine = new TapatalkEngine(this, status, activity);
        this.forumStatus = status;
        this.activity = activity;
    }

    @Override
    public final void onResponse(EngineResponse response) {
        HashMap map = (HashMap) response.getResponse();
        ResponseMap responseMap = new ResponseMap(map);
        boolean flag = responseMap.getBoolean("result");
        if (flag) {
            ConversationManager.getInstance().onModeratorLogin(this.forumStatus);
            AppUtil.markModeratorLogin(this.forumStatus.getId().intValue());
        }

        // The callback is set only in login, so login must run before any response arrives;
        // result_text defaults to an empty string.
        this.callback.onLoginResult(flag, responseMap.optString("result_text", ""));
    }

    /**
     * Sends login_mod with two byte arrays: first the forum account's user name, then the string
     * passed as username, each encoded in the platform default charset.
     */
    public final void login(String username, LoginCallback callback) {
        this.callback = callback;
        ArrayList params = new ArrayList();
        params.add(this.forumStatus.tapatalkForum.getUserName().getBytes());
        params.add(username.getBytes());
        this.engine.call("login_mod", params);
    }

    @Override
    public final void setFlag(boolean flag) {
        this.loggedIn = flag;
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final boolean getFlag() {
        return this.loggedIn;
    }
}
