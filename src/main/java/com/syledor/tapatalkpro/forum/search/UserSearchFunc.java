/*
 * Second step of the user search. For each search result it builds the follow-status lookup key
 * and returns an observable that, once subscribed, runs that lookup through FollowCheckEmitter and
 * emits the same result.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.action.OnlineUsersResult;
import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

final class UserSearchFunc implements Func1 {
    final SearchUserFragment fragment;
    final String forumId;

    UserSearchFunc(SearchUserFragment fragment, String forumId) {
        this.fragment = fragment;
        this.forumId = forumId;
    }

    @Override
    public final Object call(Object o) {
        OnlineUsersResult searchResult = (OnlineUsersResult) o;
        List<UserBean> userList = searchResult.users;
        // Comma-separated "forumId-fuid" pairs for the follow status lookup
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < userList.size(); i++) {
            stringBuilder.append(forumId);
            stringBuilder.append("-");
            stringBuilder.append(userList.get(i).getFuid());
            stringBuilder.append(",");
        }
        // Drops the trailing comma: forum 7 with users 3 and 9 gives "7-3,7-9"; with no users
        // nothing is appended.
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        // BUFFER keeps emitted values until the downstream requests them.
        return Observable
                .create(new FollowCheckEmitter(this, stringBuilder, userList, searchResult),
                        Emitter.BackpressureMode.BUFFER);
    }
}
