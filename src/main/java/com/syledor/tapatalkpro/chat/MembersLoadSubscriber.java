/*
 * Appends the rows built by ModeratorListMapper for group threads and hides the loading row; an
 * error only hides the loading row.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BUser;

import java.util.List;

import rx.Subscriber;

final class MembersLoadSubscriber extends Subscriber{

    final ChatSettingsFragment owner;

    MembersLoadSubscriber(ChatSettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable error) {
        this.owner.adapter.hideLoading();
    }

    @Override
    public final void onNext( Object list) {
        List<BUser> members = (List<BUser>) list;
        this.owner.adapter.hideLoading();
        this.owner.adapter.getItems().addAll(members);
        this.owner.adapter.notifyDataSetChanged();
    }
}
