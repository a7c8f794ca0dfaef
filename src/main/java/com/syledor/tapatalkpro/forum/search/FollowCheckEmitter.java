/*
 * Starts the follow-status lookup for one page of user search results when an observable built by
 * UserSearchFunc is subscribed. The joined user key string goes to FollowStatusLoader. A
 * FollowCheckResultHandler holding this object and the emitter later copies the answer onto the
 * users and emits the search result.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.action.OnlineUsersResult;
import com.syledor.tapatalkpro.action.social.FollowStatusLoader;

import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

final class FollowCheckEmitter implements Action1 {
    final UserSearchFunc parent;
    final StringBuilder builder;
    final List userList;
    final OnlineUsersResult searchResult;

    FollowCheckEmitter(UserSearchFunc parent, StringBuilder builder, List userList, OnlineUsersResult searchResult) {
        this.parent = parent;
        this.builder = builder;
        this.userList = userList;
        this.searchResult = searchResult;
    }

    @Override
    public final void call(Object object) {
        Emitter emitter = (Emitter) object;
        new FollowStatusLoader(parent.fragment.activity)
                .fetchFollowStatus(builder.toString(), false, new FollowCheckResultHandler(this, emitter));
    }
}
