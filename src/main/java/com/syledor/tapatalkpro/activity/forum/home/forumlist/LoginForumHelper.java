/*
 * Logs in to a forum with a login_forum request and hands the reply to a LoginResponseListener.
 * login stores the listener, then sends the subforum id and the password bytes. On a successful
 * login reply, onResponse refreshes the ConversationManager for this forum and reports the login
 * to AppUtil before forwarding the reply. Any reply that arrives before login has set a listener
 * is dropped.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tools.net.net.forum.ForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a simple wrapper logic for {@link TapatalkEngine} to login.
 */
public final class LoginForumHelper implements ForumCallback {

    private Context context;
    private TapatalkEngine engine;
    private ForumStatus forumStatus;
    private LoginResponseListener callback;

    public LoginForumHelper(ForumStatus forumStatus, Activity activity) {
        // Keeps only the application context, so the helper does not hold on to the activity.
        this.context = activity.getApplicationContext();
        this.engine = new TapatalkEngine(this, forumStatus, context);
        this.forumStatus = forumStatus;
    }

    @Override
    public void onResponse(EngineResponse response) {
        if (callback != null) {
            if ("login_forum".equals(response.getMethod())
                && response.isSuccess()) {
                ConversationManager.getInstance().refresh(this.forumStatus);
                AppUtil.onForumLogin(this.forumStatus.getId());
            }
            // Failed replies and replies to other methods are forwarded too.
            callback.onLoginResponse(response);
        }
    }

    public void login(String pwd, Subforum previous, LoginResponseListener callback) {
        this.callback = callback;
        List<Object> list = new ArrayList<>();
        list.add(previous.getSubforumId());
        // String.getBytes uses the platform default charset; pwd and previous must be non-null.
        list.add(pwd.getBytes());
        engine.call("login_forum", list);
    }

    /**
     * The engine flag is not kept: setFlag ignores its value and getFlag always returns false.
     */
    @Override
    public void setFlag(boolean flag) {
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean getFlag() {
        return false;
    }

}
