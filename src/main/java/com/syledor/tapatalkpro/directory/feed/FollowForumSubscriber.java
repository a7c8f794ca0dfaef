package com.syledor.tapatalkpro.directory.feed;

import rx.Subscriber;

/**
 * Redraws the feed once a forum has been followed from a follow card, so the card shows the forum
 * as followed.
 */
final class FollowForumSubscriber extends Subscriber<Boolean> {
    private final CardActionListener adapter;

    FollowForumSubscriber(CardActionListener adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Boolean followed) {
        if (Boolean.TRUE.equals(followed) && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
