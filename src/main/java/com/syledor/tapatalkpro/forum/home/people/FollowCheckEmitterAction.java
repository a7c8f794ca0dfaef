/*
 * Starts the follow-status request when the Observable from FollowStatusMapper is subscribed. It
 * holds that mapper's user list, query string and result, so FollowCheckCallback can update the
 * users and emit the result through the given emitter.
 */
package com.syledor.tapatalkpro.forum.home.people;

import com.syledor.tapatalkpro.action.OnlineUsersResult;
import com.syledor.tapatalkpro.action.social.FollowStatusLoader;

import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

final class FollowCheckEmitterAction implements Action1<Emitter<OnlineUsersResult>> {
    final FollowStatusMapper parent;
    final StringBuilder builder;
    final List users;
    final OnlineUsersResult result;

    FollowCheckEmitterAction(FollowStatusMapper followStatusMapper, StringBuilder stringBuilder, List userBeans, OnlineUsersResult onlineUsersResult) {
        parent = followStatusMapper;
        builder = stringBuilder;
        users = userBeans;
        result = onlineUsersResult;
    }

    @Override
    public final void call(Emitter<OnlineUsersResult> userBeanEmitter) {
        // The query string is read only at subscription and looks like "12-5,12-9".
        new FollowStatusLoader(parent.fragment.activity).fetchFollowStatus(builder.toString(), false, new FollowCheckCallback(this, userBeanEmitter));
    }
}
