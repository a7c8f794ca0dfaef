/*
 * Adapts a login result to an emitter, emitting one status and then completing for both outcomes.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.action.LoginCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;

import rx.Emitter;

final class StatusLoginCallback implements LoginCallback {

    final StatusLoginEmitter outer;
    final Emitter emitter;

    StatusLoginCallback(StatusLoginEmitter outer,
                        Emitter emitter) {

        this.outer = outer;
        this.emitter = emitter;
    }

    @Override
    public final void onError(int result, String resultText, String loginAction) {
        // On failure the status from before the login attempt is emitted, so CanSearchMapper still
        // decides from it instead of the chain ending in an error.
        emitter.onNext(outer.status);
        emitter.onCompleted();
    }

    @Override
    public final void onSuccess(ForumStatus status) {
        emitter.onNext(status);
        emitter.onCompleted();
    }
}
