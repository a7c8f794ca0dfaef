/*
 * Wraps a member-list page as an OnlineUsersResult for the shared chain in loadPeople. Success is
 * true exactly when the list is non-null, and errorMessage is never set here.
 */
package com.syledor.tapatalkpro.forum.home.people;

import com.syledor.tapatalkpro.action.OnlineUsersResult;
import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

import rx.functions.Func1;

final class MemberListMapper implements Func1<List<UserBean>, OnlineUsersResult> {
    final PeopleFragment fragment;


    MemberListMapper(PeopleFragment peopleFragment) {
        fragment = peopleFragment;
    }

    @Override
    public final OnlineUsersResult call(List<UserBean> userList) {
        OnlineUsersResult result = new OnlineUsersResult();
        result.success = userList != null;
        result.users = userList;
        return result;
    }
}
