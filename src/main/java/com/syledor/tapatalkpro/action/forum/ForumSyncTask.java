/*
 * Runs a chain of three steps through callbacks. start stores the flags in fields, then either
 * goes straight to login or first loads the config with ConfigLoader; login either skips or runs
 * LoginTask; finish queues a ForumRefresher status refresh only when asked. The login outcome is
 * not checked, so a failed login still leads to the refresh. The flags are fields because the
 * callbacks read them later, so a second start on the same instance replaces the flags that a
 * chain still running will read.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.ConfigCallback;
import com.syledor.tapatalkpro.action.ConfigLoader;
import com.syledor.tapatalkpro.action.LoginTask;
import com.syledor.tapatalkpro.action.SignInCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.net.net.forum.TapatalkEngine;

/**
 * Brings an opened forum's status up to date in the background of the forum screen: loads the
 * forum's config, logs in with the stored account when there is one, then refreshes the
 * subforum list.
 */
public final class ForumSyncTask {
    private BaseActivity activity;
    private ForumStatus forumStatus;
    private boolean skipLogin;
    private boolean refreshSubforums;

    public ForumSyncTask(BaseActivity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /**
     * skipConfig: the status already has its config; skipLogin: stay as the status is;
     * refreshSubforums: reload the subforum list at the end.
     */
    public void start(boolean skipConfig, boolean skipLogin, boolean refreshSubforums) {
        this.skipLogin = skipLogin;
        this.refreshSubforums = refreshSubforums;
        if (skipConfig) {
            login();
            return;
        }
        // A config error ends the chain here, so neither the login nor the subforum refresh runs.
        new ConfigLoader(activity, forumStatus, TapatalkEngine.CallMethod.ASNC).loadConfig(new ConfigCallback() {
            @Override
            public void onSuccess(ForumStatus status) {
                login();
            }

            @Override
            public void onError(int errorcode, String errorMessage) {
                // Without a config the forum cannot be used; the screen shows its own error.
            }
        });
    }

    private void login() {
        LoginTask loginTask = new LoginTask(activity, forumStatus);
        // && binds tighter than ||, so login is skipped when asked, when already logged in with a
        // session not marked expired, or when no credentials are stored; for example, a status
        // that is logged in with loginExpire true and has credentials logs in again.
        if (skipLogin || forumStatus.isLogin() && !forumStatus.loginExpire || !loginTask.hasCredentials()) {
            finish();
            return;
        }
        loginTask.login(new SignInCallback() {
            @Override
            public void onSuccess(ForumStatus status) {
                finish();
            }

            @Override
            public void onFailure() {
                finish();
            }
        });
    }

    private void finish() {
        if (refreshSubforums) {
            ForumRefresher.queueStatusRefresh(activity, forumStatus, false, false, false);
        }
    }
}
