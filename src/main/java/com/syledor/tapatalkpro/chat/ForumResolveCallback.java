/*
 * One step in ForumResolver's chain. It reads the resolver's activityRef and errorCode and settles
 * the deferred that the resolver passed in. On success it continues in ForumResolveDoneCallback,
 * which is handed this object.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

/**
 * The forum of a forum chat was found: its status is loaded (signing in to the forum), then the
 * resolver's promise resolves with the original error code (ForumResolveDoneCallback), or rejects
 * with it when the forum cannot be loaded.
 */
final class ForumResolveCallback implements DoneCallback {
    final ForumResolver outer;
    final Deferred<Integer, Integer, Integer> deferred;

    ForumResolveCallback(ForumResolver outer, Deferred<Integer, Integer, Integer> deferred) {
        this.outer = outer;
        this.deferred = deferred;
    }

    @Override
    public void onDone(Object forum) {
        // then() attaches both outcomes to the forum-status promise. The success side is
        // ForumResolveDoneCallback and the failure side is the inline callback below.
        outer.fetchForumStatus((TapatalkForum) forum).then(new ForumResolveDoneCallback(this), new FailCallback() {
            @Override
            public void onFail(Object error) {
                // If the activity is gone or there is no reference to it, the deferred is left
                // unsettled, so nothing waiting on it runs.
                if (outer.activityRef != null && outer.activityRef.get() != null) {
                    deferred.reject(outer.errorCode);
                }
            }
        });
    }
}
