/*
 * Runs as the source of a card Observable. It reads the stored categories synchronously, emits
 * them as a single type 4 result and then completes.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.action.forum.ForumRefresher;
import com.syledor.tapatalkpro.bean.AsyncResult;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.cache.DaoManager;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

/**
 * The "Forums" card: the forum's top-level forums as stored. When none are stored yet, they are
 * fetched in the background; the card then fills when the categories arrive
 * ("get_category_subforum").
 */
final class ForumsCardAction implements Action1<Emitter<AsyncResult>> {
    final ForumFeedFragment fragment;

    ForumsCardAction(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Emitter<AsyncResult> emitter) {
        ArrayList<Subforum> categories = DaoManager.getSubforumDao().getCategories(fragment.forumStatus.getForumId());
        // The refresh is only queued here; the card still emits at once with the empty list and
        // never waits on the network.
        if (categories.isEmpty()) {
            ForumRefresher.queueStatusRefresh(fragment.hostActivity, fragment.forumStatus, true, false, false);
        }
        // Emitted even when the list is empty, so the subscriber always receives exactly one
        // result.
        emitter.onNext(new AsyncResult(4, fragment.forumStatus.getId(), categories));
        emitter.onCompleted();
    }
}
