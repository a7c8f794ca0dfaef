/*
 * Handles the messages query answer for UserQuery. Each callback first clears the shared active
 * flag, so a later TimeoutTask run emits nothing, and then calls query.c with this listener,
 * ignoring any exception. On cancellation it emits an empty ActiveUsersResult and completes. On
 * data it hands the snapshot to a UserParseTask on the chat thread pool.
 */
package com.syledor.tapatalkpro.action.forum;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.syledor.tapatalkpro.chat.plugin.ChatThreadPool;

import java.util.concurrent.RunnableFuture;

import rx.Subscriber;

final class UserValueListener implements ValueEventListener {
    final UserQuery owner;
    final boolean[] active;
    final Query query;
    final Subscriber subscriber;

    UserValueListener(UserQuery owner, boolean[] active, Query query, Subscriber subscriber) {
        this.owner =owner;
        this.active = active;
        this.query = query;
        this.subscriber = subscriber;
    }

    public void onCancelled(DatabaseError e) {
        // The flag is cleared before anything else, which keeps the timeout task from emitting a
        // second result.
        active[0] = false;
        try {
            query.c(this);
        } catch (Exception ignore) {
        }

        ActiveUserFetcher.class.getSimpleName();
        ActiveUsersResult result = new ActiveUsersResult();
        subscriber.onNext(result);
        subscriber.onCompleted();
    }

    /**
     * Unlike onCancelled, this method emits nothing itself; it builds a UserParseTask from this
     * listener and the snapshot.
     */
    public void onDataChange(final DataSnapshot snapshot) {
        active[0] = false;
        try {
            query.c(this);
        } catch (Exception ignore) {
        }
        UserParseTask task = new UserParseTask(this, snapshot);
        // The task is wrapped with a null result value and run through ChatThreadPool.execute.
        RunnableFuture future = ChatThreadPool.getInstance().getExecutor().newTaskFor(task, null);
        ChatThreadPool.getInstance().execute(future);
    }
}
