/*
 * Turns each loaded page into a follow-status lookup. It removes duplicate users from the page and
 * builds a comma-separated list of forum-id and user-id pairs. It then returns an Observable that
 * fetches the follow state before emitting the same page.
 */
package com.syledor.tapatalkpro.forum.home.people;

import com.syledor.tapatalkpro.action.OnlineUsersResult;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

final class FollowStatusMapper implements Func1<OnlineUsersResult, Observable<OnlineUsersResult>> {
    final PeopleFragment fragment;

    FollowStatusMapper(PeopleFragment peopleFragment) {
        fragment = peopleFragment;
    }

    @Override
    public final Observable<OnlineUsersResult> call(final OnlineUsersResult result) {
        final List<UserBean> userBeans = result.users;

//        LinkedHashMap 内部 维护了链表
        Map<String, UserBean> map = new LinkedHashMap<>();//Remove duplicate members
        if (StringUtils.isNotEmpty(userBeans)) {
            for (UserBean userBean : userBeans) {
                // The key is the display name plus fuid, such as "amy-7". A second "amy-7"
                // replaces the stored bean but keeps the first one's position, because
                // re-insertion does not change LinkedHashMap order.
                map.put(userBean.getForumUserDisplayNameOrUserName() + "-" + userBean.getFuid(), userBean);
            }
            // userBeans is the same list object as result.users, so the loop below sees only the
            // deduplicated users.
            result.users.clear();
            result.users.addAll(map.values());
        }

        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < userBeans.size(); i++) {
            stringBuilder.append(fragment.forumStatus.getForumId()).append("-").append(userBeans.get(i).getFuid()).append(",");
        }

        // Drops the trailing comma, so forum id 12 with fuids 5 and 9 gives "12-5,12-9".
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        return Observable.create(new FollowCheckEmitterAction(this, stringBuilder, userBeans, result), Emitter.BackpressureMode.BUFFER);
    }
}
