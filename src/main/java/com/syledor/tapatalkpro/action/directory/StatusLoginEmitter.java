/*
 * Tries to log a forum in before searching and emits one ForumStatus. It emits the given status
 * unchanged when that status is logged in and not expired, or when no usable credentials exist.
 * Otherwise it emits whatever StatusLoginCallback reports. SSO login is chosen for a non-guest
 * session on an SSO forum that has a stored username but no password. Username and password login
 * is chosen when both are stored.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.action.LoginEngine;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.StringUtils;

import rx.Emitter;
import rx.functions.Action1;

final class StatusLoginEmitter implements Action1 {

    final ForumSearchTask outer;

    final ForumStatus status;

    StatusLoginEmitter(ForumSearchTask outer,
                       ForumStatus status) {
        this.outer = outer;
        this.status = status;
    }

    @Override
    public final void call(Object subscriber) {
        Emitter emitter = (Emitter) subscriber;
        if (status.isLogin() && !status.loginExpire) {
            emitter.onNext(status);
            emitter.onCompleted();
            return;
        }

        LoginEngine loginEngine = new LoginEngine(outer.context,
                                                  status);
        loginEngine.setTimeouts(10, 10);

        StatusLoginCallback loginCallback = new StatusLoginCallback(this,
                                                                    emitter);
        // Example: a non-guest session on an SSO forum with a username and no password selects
        // ssoLogin. The same forum with a stored password falls through to the password login. A
        // forum with no username at all has its status emitted unchanged.
        if (!UserSession.getInstance().isGuest()
                    && (status.isSsoSign() || status.isSsoLogin())
                    && !StringUtils.isEmpty(status.tapatalkForum.getUserName())
                    && !status.tapatalkForum.hasPassword()) {
            loginEngine.ssoLogin(status.tapatalkForum.getUserName(),
                          null,
                          null,
                          false,
                          false,
                          false,
                          null,
                          false,
                          loginCallback,
                          null);
        } else if (!StringUtils.isEmpty(status.tapatalkForum.getUserName())
                           && status.tapatalkForum.hasPassword()) {
            loginEngine.login(status.tapatalkForum.getUserName(),
                          status.tapatalkForum.getPassword(),
                          true,
                          false,
                          false,
                          false,
                          loginCallback,
                          null);

        } else {
            emitter.onNext(status);
            emitter.onCompleted();
        }
    }
}
