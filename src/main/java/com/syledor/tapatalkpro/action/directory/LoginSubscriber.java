/*
 * First stage of a forum search: it logs in to the task's forum and, through ForumStatusCallback,
 * emits the resulting ForumStatus, or null on failure.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.action.ForumLogin;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import rx.Emitter;
import rx.functions.Action1;

final class LoginSubscriber implements Action1 {

    final ForumSearchTask outer;

    LoginSubscriber(ForumSearchTask outer) {
        this.outer = outer;
    }

    @Override
    public final void call(Object o) {
        Emitter emitter = (Emitter) o;
        ForumLogin engine = new ForumLogin(outer.context,
                                           outer.forum,
                                           TapatalkEngine.CallMethod.SNC);
        engine.setTimeouts(10, 10);
        // Checked before login starts, so a cancelled task signals an error instead of sending a
        // login request.
        if (outer.cancelled) {
            emitter.onError(null);
            return;
        }
        engine.login(false, new ForumStatusCallback(this, emitter));
    }
}
