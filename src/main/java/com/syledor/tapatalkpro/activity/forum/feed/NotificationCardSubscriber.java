/*
 * Passes each notifications card result to ForumFeedFragment.applyCard. Errors are only printed,
 * so the card keeps what it showed before.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.bean.AsyncResult;

import rx.Subscriber;

/**
 * Fills the notifications card again after a notification changed.
 */
final class NotificationCardSubscriber extends Subscriber<AsyncResult> {
    final ForumFeedFragment fragment;

    NotificationCardSubscriber(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public final void onNext(AsyncResult result) {
        fragment.applyCard(result);
    }
}
