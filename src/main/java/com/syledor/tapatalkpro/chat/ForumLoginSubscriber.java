/*
 * ChatRoomFragment uses it as an rx subscriber. The fragment's activity and forumId are read when
 * a value arrives, not when the subscriber is built.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginHelper;

import rx.Subscriber;

/**
 * On emission, starts login for the forum cached under forumId; completion and errors are ignored.
 */
final class ForumLoginSubscriber extends Subscriber {
   final ChatRoomFragment fragment;

   ForumLoginSubscriber(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onCompleted() {
   }

   @Override
   public final void onError(Throwable error) {
   }

   @Override
   public final void onNext(Object result) {
      // The emitted value is ignored. Its arrival alone starts login for whatever forum
      // ConversationManager returns for forumId.
      LoginHelper.getInstance(this.fragment.activity).login(ConversationManager.getInstance().getForum(this.fragment.forumId));
   }
}
