/*
 * Signs a user into a forum through a LoginEngine. It uses login without a password when the user
 * session is logged in and the forum stores no password, and login with the stored password
 * otherwise. Both paths update ConversationManager when running asynchronously, and report to a
 * SignInCallback. When silent is set, they also send a logged-in notice on success. Error details
 * are dropped and become a plain onFailure. hasCredentials makes the same choice of path to decide
 * whether a login is possible.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.forum.TapatalkEngine.CallMethod;

public final class LoginTask {

    /**
     * Built once in the constructor, so the call method is fixed for the life of the task.
     */
    private LoginEngine loginEngine;
    CallMethod callMethod;
    Context context;
    ForumStatus forumStatus;
    SignInCallback callback;
    /**
     * Set through setSilent before login; when true, each successful login also calls
     * AppUtil.notifyLoggedIn with the forum id.
     */
    boolean silent;

    public LoginTask(Context context, ForumStatus forumStatus) {
        // The public constructor always uses asynchronous calls.
        this(context, forumStatus, CallMethod.ASNC);
    }

    LoginTask(Context context, ForumStatus forumStatus, CallMethod callMethod){
        this.context = context;
        this.forumStatus = forumStatus;
        loginEngine = new LoginEngine(context, forumStatus, callMethod);
        this.callMethod = callMethod;
    }

    public final void login(final SignInCallback callback) {
        // The anonymous callbacks read this field through LoginTask.this when they run, so calling
        // login again before the first call reports sends both results to the newer callback.
        this.callback = callback;
        // Logged-in session but no stored forum password: log in without password
        if (UserSession.getInstance().isLoggedIn() && !forumStatus.tapatalkForum.hasPassword()) {
            loginEngine.loginWithoutPassword(forumStatus.tapatalkForum.getUserName(), new LoginCallback() {
                @Override
                public void onSuccess(ForumStatus status) {
                    // Only the path without a password records the signed-in forum user on the
                    // status.
                    status.setSignInForumUser(context);
                    // ConversationManager is updated only for asynchronous calls, on success and
                    // on failure alike.
                    if (callMethod == CallMethod.ASNC)
                        ConversationManager.getInstance().update(status);
                    if (silent)
                        AppUtil.notifyLoggedIn(status.getId());
                    LoginTask.this.callback.onSuccess(status);
                }

                @Override
                public void onError(int errorcode, String errorMessage,
                                    String result_text) {
                    if (callMethod == CallMethod.ASNC)
                        ConversationManager.getInstance().update(forumStatus);
                    // The error code, message and result text are discarded, because
                    // SignInCallback.onFailure takes no arguments.
                    LoginTask.this.callback.onFailure();
                }
            });
            return;
        }

        // The register email is passed on only for password login.
        loginEngine.setRegisterEmail(forumStatus.getRegisterEmail());

        loginEngine.login(forumStatus.tapatalkForum.getUserName(), forumStatus.tapatalkForum.getPassword(), new LoginCallback() {

            @Override
            public void onSuccess(ForumStatus status) {
                if (callMethod == CallMethod.ASNC)
                    ConversationManager.getInstance().update(status);
                if (silent)
                    AppUtil.notifyLoggedIn(status.getId());
                LoginTask.this.callback.onSuccess(status);
            }

            @Override
            public void onError(int errorcode, String errorMessage, String result_text) {
                if (callMethod == CallMethod.ASNC)
                    ConversationManager.getInstance().update(forumStatus);
                LoginTask.this.callback.onFailure();
            }
        });
    }

    public final void setSilent(boolean silent) {
        this.silent = silent;
    }

    public final boolean hasCredentials() {
        // An empty user name always means no credentials, whatever the session state.
        if (StringUtils.isEmpty(forumStatus.tapatalkForum.getUserName()))
            return false;

        // With a user name set, this reduces to "session logged in or forum has a password". For
        // example, a saved password with a logged-out session gives true, while no password and a
        // logged-out session gives false.
        return (UserSession.getInstance().isLoggedIn() && !forumStatus.tapatalkForum.hasPassword()) ||
                forumStatus.tapatalkForum.hasPassword();
    }
}
