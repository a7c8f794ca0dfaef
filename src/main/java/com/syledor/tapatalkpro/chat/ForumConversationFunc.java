/*
 * Maps the fetched forum to ConversationManager.openConversation for the switch-to-PM flow;
 * ProfileForumSubscriber reads the result as a ForumStatus.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;

import rx.functions.Func1;

final class ForumConversationFunc implements Func1{

    final ChatSettingsFragment owner;

    ForumConversationFunc(ChatSettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final Object call( Object o) {
        TapatalkForum forum = (TapatalkForum)o;
        return ConversationManager.getInstance().openConversation(this.owner.activity, forum);
    }
}
