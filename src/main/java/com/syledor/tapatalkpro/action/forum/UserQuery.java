/*
 * Subscribes to the thread's messages query and emits an ActiveUsersResult through
 * UserValueListener, or an empty one from TimeoutTask. The two share the query, the subscriber and
 * a one-element active flag, so whichever acts first can stop the other from emitting. A timer
 * started after the listener is registered bounds the wait.
 */
package com.syledor.tapatalkpro.action.forum;

import com.braunster.chatsdk.dao.BThread;
import com.google.firebase.database.Query;
import com.syledor.tapatalkpro.chat.plugin.FirebasePaths;
import com.syledor.tapatalkpro.util.PreferenceUtil;

import java.util.Timer;

import rx.Observable;
import rx.Subscriber;

final class UserQuery implements Observable.OnSubscribe {
    final ActiveUserFetcher owner;
    final BThread thread;

    UserQuery(ActiveUserFetcher owner, BThread thread) {
        this.owner = owner;
        this.thread = thread;
    }

    @Override
    public void call(Object o) {
        Subscriber<? super ActiveUsersResult> subscriber = (Subscriber<? super ActiveUsersResult>) o;
        // The stored last-read time for the thread's entity ID feeds the query below.
        long startKey = PreferenceUtil.getLastReadTime(owner.context, thread.getEntityID());
        // An array is used so that both the listener and the timer task can see the same mutable
        // flag, which a captured local boolean could not provide.
        final boolean[] active = new boolean[]{true};
        // The last-read time plus one is passed as the final argument, so a stored 1000 becomes
        // 1001.
        final Query query = FirebasePaths.getThreadRef(thread.getEntityID(), thread.getType())
                .a("messages").g().a(100).a(startKey + 1L);
        UserValueListener listener = new UserValueListener(this, active, query, subscriber);
        query.b(listener);

        // Emit an empty result if no answer arrives within 20 seconds
        Timer timer = new Timer();
        // The task is given the same flag, query and listener, so it can check whether an answer
        // arrived and act on the listener.
        TimeoutTask task = new TimeoutTask(this, timer, active, query, listener, subscriber);
        timer.schedule(task, 20 * 1000);
    }
}
