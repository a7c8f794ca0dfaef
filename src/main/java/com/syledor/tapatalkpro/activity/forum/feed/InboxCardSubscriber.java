/*
 * Hands each inbox card result to ForumFeedFragment.applyCard. Errors are only printed, so the
 * card keeps the content it had before.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.bean.AsyncResult;

import rx.Subscriber;

/**
 * Fills the inbox card again after the message list changed.
 */
final class InboxCardSubscriber extends Subscriber<AsyncResult> {
    final ForumFeedFragment fragment;

    InboxCardSubscriber(ForumFeedFragment fragment) {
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
