/*
 * Maps a tick count to the feed loader at that index, turning a missing loader or an error into an
 * empty stream.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.bean.AsyncResult;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

/**
 * Starts the loader of the batch at this tick (one a second). A loader that fails gives no card
 * instead of ending the batch.
 */
final class BatchLoaderStartFunc implements Func1<Long, Observable<AsyncResult>> {
    final ForumFeedFragment fragment;
    final ArrayList<Observable<AsyncResult>> feedLoaders;

    BatchLoaderStartFunc(ForumFeedFragment fragment, ArrayList<Observable<AsyncResult>> feedLoaders) {
        this.fragment = fragment;
        this.feedLoaders = feedLoaders;
    }

    @Override
    public final Observable<AsyncResult> call(Long tick) {
        int index = tick.intValue();
        // Out of range or null slots yield nothing: with 3 loaders, tick 5 gives an empty
        // observable rather than an exception.
        if (index < 0 || index >= feedLoaders.size() || feedLoaders.get(index) == null) {
            return Observable.empty();
        }
        // onErrorResumeNext swaps an error for a plain completion, so the batch keeps going.
        return feedLoaders.get(index).onErrorResumeNext(Observable.<AsyncResult>empty());
    }
}
