/*
 * Used in a flatMap: turns the online users answer into a single type 16 card result, wrapped in
 * Observable.just.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.action.OnlineUsersResult;
import com.syledor.tapatalkpro.bean.AsyncResult;
import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

/**
 * The "currently online" card: the users online now (empty when the forum refused the list, so
 * the card goes away).
 */
final class OnlineUsersCardFunc implements Func1<OnlineUsersResult, Observable<AsyncResult>> {
    final ForumFeedFragment fragment;

    OnlineUsersCardFunc(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Observable<AsyncResult> call(OnlineUsersResult usersResult) {
        ArrayList<UserBean> users = new ArrayList<UserBean>();
        // A null result, a failure and a null user list all give an empty list. The users are
        // copied into a new list rather than shared.
        if (usersResult != null && usersResult.success && usersResult.users != null) {
            users.addAll(usersResult.users);
        }
        return Observable.just(new AsyncResult(16, fragment.forumStatus.getId(), users));
    }
}
