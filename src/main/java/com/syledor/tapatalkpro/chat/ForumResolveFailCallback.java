/*
 * The fail branch that ForumResolver pairs with ForumResolveCallback; it applies the same check
 * that the activity is still alive.
 */
package com.syledor.tapatalkpro.chat;

import org.jdeferred.Deferred;
import org.jdeferred.FailCallback;

/**
 * The forum of a forum chat could not be found: the resolver's promise rejects with the original
 * error code while the activity is alive.
 */
final class ForumResolveFailCallback implements FailCallback {
    final ForumResolver outer;
    final Deferred<Integer, Integer, Integer> deferred;

    ForumResolveFailCallback(ForumResolver outer, Deferred<Integer, Integer, Integer> deferred) {
        this.outer = outer;
        this.deferred = deferred;
    }

    @Override
    public void onFail(Object error) {
        // The incoming error is discarded and the rejection carries outer.errorCode. With no live
        // activity the deferred is never settled.
        if (outer.activityRef != null && outer.activityRef.get() != null) {
            deferred.reject(outer.errorCode);
        }
    }
}
