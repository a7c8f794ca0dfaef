/*
 * Receives the followed-user list for the fragment. Users are kept only while no search text is
 * entered and the list is non-empty; they are then added to allUsers, the loading row is removed
 * and the list is regrouped. An error just removes the loading row.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.util.StringUtils;

import java.util.List;

import rx.Subscriber;

final class UserListSubscriber extends Subscriber {
    final ChatAddPeopleFragment fragment;

    UserListSubscriber(ChatAddPeopleFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        fragment.adapter.removeLoadingItem();
    }

    @Override
    public void onNext(Object o) {
        List users = (List) o;
        // A list that arrives during a search is dropped, not stored for later.
        if (!StringUtils.isNotEmpty(fragment.searchQuery) && !StringUtils.isEmptyList(users) && fragment.allUsers != null) {
            fragment.allUsers.addAll(users);
            if (fragment.adapter != null) {
                fragment.adapter.removeLoadingItem();
                fragment.rebuildList();
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
