/*
 * Shows the user search results. A failed search with no users shows its error message as the
 * empty state. Otherwise, users on the forum's ignore list are marked as blocking and the list is
 * handed to the adapter.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.action.OnlineUsersResult;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

final class UserSearchSubscriber extends Subscriber {
    final SearchUserFragment fragment;

    UserSearchSubscriber(SearchUserFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onCompleted() {}

    @Override
    public final void onError(Throwable e) {}

    @Override
    public final void onNext(Object o) {
        OnlineUsersResult searchResult = (OnlineUsersResult) o;
        List<UserBean> userBeanList = searchResult.users;
        if (!searchResult.success
                && (searchResult.users == null || searchResult.users.size() == 0)) {
            fragment.showEmptyStateText(searchResult.errorMessage, R.drawable.empty_topic);
            fragment.recyclerView.setFootViewVisible(false);
        } else {
            if (!StringUtils.isEmpty(userBeanList)) {
                // Users on the forum's ignore list are shown as blocked
                ArrayList<String> blockIds = fragment.forumStatus.getIgnoredUidList();
                for (UserBean user : userBeanList) {
                    // Ignored ids are held as strings, so fuid is turned into its string form
                    // before the lookup.
                    if (blockIds.contains(String.valueOf(user.getFuid()))) {
                        user.setBlocking(true);
                    }
                }
                fragment.hideEmptyView();
            } else {
                // A successful search with no users passes the keyword to onKeywordSubmit; the
                // adapter is still set below, which leaves it empty when the returned list is
                // empty.
                fragment.onKeywordSubmit(fragment.keyword);
            }
            fragment.recyclerView.setFootViewVisible(false);
            fragment.adapter.setUsers(userBeanList);
        }
    }
}
