/*
 * Maps the fetched forum to ConversationManager.checkConversation during the login check;
 * LoginStatusSubscriber takes the result as the ForumStatus to log in with.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;

import rx.functions.Func1;

final class ForumConversationFunc2 implements Func1{
    final ChatSettingsFragment owner;

    ForumConversationFunc2(ChatSettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final Object call( Object o) {
        TapatalkForum forum = (TapatalkForum)o;
        return ConversationManager.getInstance().checkConversation(this.owner.activity, forum);
    }
}
