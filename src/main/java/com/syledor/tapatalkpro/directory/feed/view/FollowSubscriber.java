/*
 * Receives the result of a forum follow request. A true value redraws the whole recommendation
 * list through the card holder's group. False, errors and completion change nothing.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import rx.Subscriber;

final class FollowSubscriber extends Subscriber {
    final FollowClickListener outer;

    FollowSubscriber(FollowClickListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable throwable) {
    }

    @Override
    public final void onNext(Object followed) {
        // The raw Subscriber type delivers the value as Object, so it is cast back to the Boolean
        // that the follow request emits.
        if(((Boolean)followed).booleanValue()) {
            outer.holder.adapter.recommendAdapter.notifyDataSetChanged();
            return;
        } else {
            return;
        }
    }
}
