/*
 * Runs after the unnamed users of a plain chat are fetched, and fills the list from the stored
 * thread users rather than from the emitted value.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BUser;
import com.syledor.tapatalkpro.bean.SectionItem;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.ChatThreadHelper;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

final class ConversationMembersSubscriber extends Subscriber{

    final ChatSettingsFragment owner;

    ConversationMembersSubscriber(ChatSettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable error) {
        // On error only the loading row goes away, leaving the settings row alone.
        this.owner.adapter.hideLoading();
    }

    @Override
    public final void onNext( Object o) {
        this.owner.adapter.hideLoading();
        ArrayList items = new ArrayList();
        items.add(new SectionItem(this.owner.activity.getString(R.string.conversation_menu)));
        if(this.owner.inviteEnabled) {
            BUser addPeopleItem = new BUser();
            addPeopleItem.setEntityID("add_people");
            items.add(addPeopleItem);
        }
        List<BUser> threadUsers = ChatThreadHelper.getThreadUsers(this.owner.thread.getEntityID());
        if(!StringUtils.isEmpty(threadUsers)) {
            items.addAll(threadUsers);
        }
        this.owner.adapter.getItems().addAll(items);
        this.owner.adapter.notifyDataSetChanged();
    }
}
