/*
 * Done handler that resolves ForumResolveCallback's deferred with the resolver's stored errorCode,
 * ignoring the value it receives. It only does so while the activity is still reachable.
 */
package com.syledor.tapatalkpro.chat;

import org.jdeferred.DoneCallback;

final class ForumResolveDoneCallback implements DoneCallback {
    final ForumResolveCallback callback;

    ForumResolveDoneCallback(ForumResolveCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onDone(Object o) {
        if(callback.outer.activityRef != null && callback.outer.activityRef.get() != null)
            callback.deferred.resolve(callback.outer.errorCode);
    }
}
