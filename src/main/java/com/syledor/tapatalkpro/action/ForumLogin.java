/*
 * Turns a stored forum into a usable ForumStatus in two network steps. First ConfigLoader fetches
 * the forum config into a new status. Then signIn picks the app account, the stored password or a
 * guest, and runs LoginEngine. Both the success and failure paths of the login end in ready, which
 * stores the status in ConversationManager before calling back. The next call can then return the
 * stored status without any request.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.text.TextUtils;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tools.net.net.forum.TapatalkEngine;

/**
 * Gets a stored forum ready for use: its ForumStatus with the forum's config (get_config), logged
 * in with the stored password or through the app account when the forum allows it, otherwise as a
 * guest. onError is reported only when the config cannot be loaded; a failed login leaves a guest
 * status. The ready status is kept in ConversationManager, so later calls reuse it unless forced.
 */
public final class ForumLogin {
    private Context context;
    private TapatalkForum forum;
    /**
     * When null, the config call picks its mode from the calling thread, and LoginEngine makes the
     * same choice for the login call.
     */
    private TapatalkEngine.CallMethod callMethod;
    private int connectTimeout;
    private int readTimeout;

    public ForumLogin(Context context, TapatalkForum forum) {
        this(context, forum, null);
    }

    /**
     * callMethod null: asynchronous when called on the main thread, synchronous otherwise. With
     * SNC the callback has run when login returns.
     */
    public ForumLogin(Context context, TapatalkForum forum, TapatalkEngine.CallMethod callMethod) {
        this.context = context;
        this.forum = forum;
        this.callMethod = callMethod;
    }

    /**
     * Seconds, for the login calls; 0 keeps the engine defaults.
     */
    public void setTimeout(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public void setTimeouts(int connectTimeout, int readTimeout) {
        setTimeout(connectTimeout, readTimeout);
    }

    public void execute(boolean force, ForumCallback callback) {
        login(force, callback);
    }

    /**
     * force: load the config and log in again even when a ready status is kept.
     */
    public void login(boolean force, final ForumCallback callback) {
        // With no forum the caller gets onError(-1, "") and nothing is stored.
        if (forum == null) {
            if (callback != null) callback.onError(-1, "");
            return;
        }
        ForumStatus kept = ConversationManager.getInstance().getForumStatus(forum.getId());
        // The kept status is reused when it is logged in and not expired, or when it could not log
        // in anyway (no credentials and no app-account route). Example: a kept guest status for a
        // forum with no user name is returned as is, while an expired login with a stored password
        // goes through the config and login again.
        if (!force && kept != null && (kept.isLogin() && !kept.loginExpire || !canLogin(kept))) {
            if (callback != null) callback.onSuccess(kept);
            return;
        }
        // Built fresh, so no session flags from the kept status carry over; only its cookies are
        // copied below.
        final ForumStatus status = ForumStatus.initialForumStatus(context, forum, "");
        if (kept != null) {
            // Cookies the forum's site gave (a passed browser check, a session) stay with it.
            status.getCookies().putAll(kept.getCookies());
        }
        TapatalkEngine.CallMethod method = callMethod != null ? callMethod : TapatalkEngine.CallMethod.forCurrentThread();
        new ConfigLoader(context, status, method).loadConfig(new ConfigCallback() {
            @Override
            public void onSuccess(ForumStatus loaded) {
                signIn(loaded, callback);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Only a config failure reaches onError; login failures still end in onSuccess.
                if (callback != null) callback.onError(errorCode, errorMessage);
            }
        });
    }

    /**
     * The same choice the loaders make: the app account for bound forums with a user name but no
     * stored password, the stored password when there is one, else a guest.
     */
    private void signIn(final ForumStatus status, final ForumCallback callback) {
        // Checked again on the status returned by the config loader, whose SSO flags decide
        // whether the app account can be used.
        if (!canLogin(status)) {
            ready(status, callback);
            return;
        }
        LoginEngine engine = new LoginEngine(context, status, callMethod);
        engine.setTimeout(connectTimeout, readTimeout);
        LoginCallback loginCallback = new LoginCallback() {
            @Override
            public void onSuccess(ForumStatus loggedIn) {
                ready(loggedIn, callback);
            }

            @Override
            public void onError(int errorCode, String errorMessage, String resultText) {
                // Falls back to the status as it was before the login, which is still stored and
                // handed over, so the caller continues as a guest.
                ready(status, callback);
            }
        };
        if (useAppAccount(status)) {
            // No password is sent; sign_in proves the user through the app account id and token.
            engine.ssoLogin(status.tapatalkForum.getUserName(), null, null, false, false, false, null, false, loginCallback, null);
        } else {
            engine.setRegisterEmail(status.getRegisterEmail());
            engine.login(status.tapatalkForum.getUserName(), status.tapatalkForum.getPassword(), true, false, false, false, loginCallback, null);
        }
    }

    private void ready(ForumStatus status, ForumCallback callback) {
        // Stored before the callback, so code that runs in onSuccess already finds this status in
        // ConversationManager.
        ConversationManager.getInstance().update(status);
        if (callback != null) callback.onSuccess(status);
    }

    /**
     * All four must hold. Example: a signed-in app user on an SSO forum whose stored name is set
     * but who has no password gives true. Once a password is stored, the password login is used
     * instead.
     */
    private static boolean useAppAccount(ForumStatus status) {
        return !UserSession.getInstance().isGuest()
                && (status.isSsoSign() || status.isSsoLogin())
                && !TextUtils.isEmpty(status.tapatalkForum.getUserName())
                && !status.tapatalkForum.hasPassword();
    }

    /**
     * True for the app-account route, or for a stored name together with a stored password. A name
     * without a password on a non-SSO forum gives false, and that forum is used as a guest.
     */
    private static boolean canLogin(ForumStatus status) {
        return useAppAccount(status)
                || !TextUtils.isEmpty(status.tapatalkForum.getUserName()) && status.tapatalkForum.hasPassword();
    }
}
