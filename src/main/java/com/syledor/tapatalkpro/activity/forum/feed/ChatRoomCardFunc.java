/*
 * Wraps the active users result into a single type 1 card result for the current forum.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.action.forum.ActiveUsersResult;
import com.syledor.tapatalkpro.bean.AsyncResult;

import rx.Observable;
import rx.functions.Func1;

/**
 * The group chat card: the room's active users.
 */
final class ChatRoomCardFunc implements Func1<ActiveUsersResult, Observable<AsyncResult>> {
    final ForumFeedFragment fragment;

    ChatRoomCardFunc(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Observable<AsyncResult> call(ActiveUsersResult usersResult) {
        // No success check here: a failed users result still becomes a card, tagged with the forum
        // id.
        return Observable.just(new AsyncResult(1, fragment.forumStatus.getId(), usersResult));
    }
}
