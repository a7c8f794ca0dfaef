/*
 * Applies a reloaded welcome message. onNext first makes sure the item key is in the adapter's
 * list, then hands the result to the fragment's applyCard. Errors are only printed, and completion
 * does nothing.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.bean.AsyncResult;

import rx.Subscriber;

/**
 * Shows the changed welcome message; the card is put back after the sign-in card when it was not in the list.
 */
final class WelcomeMessageCardSubscriber extends Subscriber<AsyncResult> {
    final ForumFeedFragment fragment;

    WelcomeMessageCardSubscriber(ForumFeedFragment fragment) {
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
        if (!fragment.adapter.getItems().contains("item_welcome_message")) {
            // Inserts at index 0 when the list is empty, else at index 1, behind whatever item is
            // first.
            fragment.adapter.getItems().add(fragment.adapter.getItems().isEmpty() ? 0 : 1, "item_welcome_message");
            fragment.adapter.notifyDataSetChanged();
        }
        fragment.applyCard(result);
    }
}
