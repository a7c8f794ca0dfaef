/*
 * Filters card reload results: a null or failed AsyncResult becomes an empty Observable, so
 * nothing reaches the card and it keeps its old content, while a successful result passes on
 * unchanged as a single item.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.bean.AsyncResult;

import rx.Observable;
import rx.functions.Func1;

/**
 * A card reloaded after an event keeps what it shows when the reload failed.
 */
final class SuccessfulCardFilterFunc implements Func1<AsyncResult, Observable<AsyncResult>> {
    final ForumFeedFragment fragment;

    SuccessfulCardFilterFunc(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Observable<AsyncResult> call(AsyncResult result) {
        if (result == null || !result.isSuccess()) {
            return Observable.empty();
        }
        return Observable.just(result);
    }
}
