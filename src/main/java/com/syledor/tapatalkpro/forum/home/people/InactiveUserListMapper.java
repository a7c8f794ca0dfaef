/*
 * Wraps the inactive users found in the ActionResult data as an OnlineUsersResult.
 */
package com.syledor.tapatalkpro.forum.home.people;

import com.syledor.tapatalkpro.action.OnlineUsersResult;
import com.syledor.tapatalkpro.action.subforum.ActionResult;
import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

import rx.functions.Func1;

final class InactiveUserListMapper implements Func1<ActionResult, OnlineUsersResult> {

    final PeopleFragment fragment;

    InactiveUserListMapper(PeopleFragment PeopleFragment) {
        fragment = PeopleFragment;
    }

    @Override
    public final OnlineUsersResult call(ActionResult result) {
        // This is an unchecked cast, so the data is taken to hold UserBean entries. Success is
        // true exactly when the data is non-null, and errorMessage is not set here.
        List<UserBean> userList = (List<UserBean>) result.getData();
        OnlineUsersResult onlineUsersResult = new OnlineUsersResult();
        onlineUsersResult.success = userList != null;
        onlineUsersResult.users = userList;
        return onlineUsersResult;
    }
}
