/*
 * Receives the rows from LoadMessagesAction on the main thread and replaces every adapter item
 * with them. It adds the loading footer while a next page is pending and shows or hides the empty
 * view. On completion, an empty chatRooms swaps in the no-messages placeholder; errors are
 * ignored.
 */
package com.syledor.tapatalkpro.directory.inbox;

import java.util.List;

import rx.Subscriber;

final class InboxSubscriber extends Subscriber {
    final InboxFragment fragment;

    InboxSubscriber(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCompleted() {
        fragment.showNoMessagesIfEmpty();
    }

    @Override
    public final void onError(Throwable e) {
    }

    @Override
    public final void onNext(Object object) {
        List<Object> models = (List<Object>) object;
        fragment.adapter.getItems().clear();
        fragment.adapter.getItems().addAll(models);
        if (fragment.pendingScroll) {
            fragment.addLoadingFooterIfNeeded();
        }
        fragment.adapter.notifyDataSetChanged();
        if (models.size() > 0) {
            fragment.showingEmpty = false;
            fragment.hideEmptyView();
        } else {
            fragment.showingEmpty = true;
            fragment.showEmptyView();
        }
    }
}
