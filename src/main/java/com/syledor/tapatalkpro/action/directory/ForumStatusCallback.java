/*
 * Bridges the forum login callback to an emitter: each outcome emits exactly one value and then
 * completes.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.action.ForumCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;

import rx.Emitter;

final class ForumStatusCallback implements ForumCallback {

    final LoginSubscriber outer;
    final Emitter emitter;

    ForumStatusCallback(LoginSubscriber outer,
                        Emitter emitter) {

        this.outer = outer;
        this.emitter = emitter;
    }

    @Override
    public final void onError(int i, String s) {
        emitter.onNext(null);
        emitter.onCompleted();
    }

    @Override
    public final void onSuccess(ForumStatus forumStatus) {
        emitter.onNext(forumStatus);
        emitter.onCompleted();
    }
}
