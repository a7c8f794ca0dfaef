/*
 * Appends the rows from MemberListZipper for invite groups after the settings row; an error only
 * hides the loading row.
 */
package com.syledor.tapatalkpro.chat;

import java.util.List;

import rx.Subscriber;

final class MembersZipSubscriber extends Subscriber{

    final ChatSettingsFragment owner;

    MembersZipSubscriber(ChatSettingsFragment fragment) {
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
    public final void onNext( Object o) {
        List<Object> items = (List<Object>) o;
        this.owner.adapter.hideLoading();
        this.owner.adapter.getItems().addAll(items);
        this.owner.adapter.notifyDataSetChanged();
    }
}
