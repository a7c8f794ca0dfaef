/*
 * Builds an Observable that first resolves a forum's group chat thread with ThreadLoader, then
 * uses ThreadMapper to turn that thread into an ActiveUsersResult.
 */
package com.syledor.tapatalkpro.action.forum;

import android.content.Context;

import rx.Observable;

public class ActiveUserFetcher {
    Context context;

    public ActiveUserFetcher(Context context) {
        // Only the application context is kept, so the fetcher does not hold on to an activity or
        // other short-lived context.
        this.context = context.getApplicationContext();
    }

    public final Observable<ActiveUsersResult> loadActiveUsers(final int forumId) {
        return Observable.create(new ThreadLoader(this, forumId))
                .flatMap(new ThreadMapper(this));
    }

}
