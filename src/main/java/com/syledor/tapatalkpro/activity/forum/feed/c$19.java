package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.bean.AsyncResult;

import rx.Subscriber;

/**
 * Fills the forums card once the forum's categories were read.
 */
final class c$19 extends Subscriber<AsyncResult> {
    final ForumFeedFragment fragment;

    c$19(ForumFeedFragment fragment) {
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
