/*
 * Maps the resolved thread to an Observable of ActiveUsersResult, and flatMap in ActiveUserFetcher
 * subscribes to it.
 */
package com.syledor.tapatalkpro.action.forum;

import com.braunster.chatsdk.dao.BThread;

import rx.Observable;
import rx.functions.Func1;

final class ThreadMapper implements Func1 {
    final ActiveUserFetcher owner;

    ThreadMapper(ActiveUserFetcher owner) {
        this.owner = owner;
    }

    @Override
    public Object call(Object o) {
        final BThread thread = (BThread) o;
        // A null thread from ThreadLoader or ThreadLoadCallback becomes a single empty result,
        // count 0 with an empty list, instead of an error.
        if (thread == null) {
            return Observable.just(new ActiveUsersResult());
        }
        return Observable.create(new UserQuery(owner, thread));
    }
}
