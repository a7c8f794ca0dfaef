/*
 * Timer task that emits an empty ActiveUsersResult if the query has not answered yet. It shares
 * the one-element active flag with UserValueListener, and that listener clears the flag once it
 * handles an answer or a cancellation.
 */
package com.syledor.tapatalkpro.action.forum;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import rx.Subscriber;

import java.util.Timer;
import java.util.TimerTask;

final class TimeoutTask extends TimerTask {
    final UserQuery owner;
    final Timer timer;
    final boolean[] active;
    final Query query;
    final ValueEventListener listener;
    final Subscriber subscriber;

    TimeoutTask(UserQuery owner, Timer timer, boolean[] active, Query query, ValueEventListener listener, Subscriber subscriber) {
        this.owner = owner;
        this.timer = timer;
        this.active = active;
        this.query = query;
        this.listener = listener;
        this.subscriber = subscriber;
    }

    public void run() {
        // The timer is cancelled first on every run, so the task fires at most once and the timer
        // thread is released even when nothing is emitted.
        timer.cancel();
        // A false flag means UserValueListener already handled the query, so emitting here would
        // send a second result.
        if (active[0]) {
            try {
                query.c(listener);
            } catch (Exception ignore) {
            }
            ActiveUsersResult result = new ActiveUsersResult();
            subscriber.onNext(result);
            subscriber.onCompleted();
        }
    }
}
