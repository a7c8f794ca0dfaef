/*
 * Subscriber used by LoginForumListCallback; it reaches the fragment, and through it the activity
 * and forumId, by way of that callback.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginHelper;

import rx.Subscriber;

/**
 * Once the forum is loaded, starts login for the forum cached under forumId; errors are ignored.
 */
final class ListedForumLoginSubscriber extends Subscriber {
   final LoginForumListCallback callback;

   ListedForumLoginSubscriber(LoginForumListCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onCompleted() {
   }

   @Override
   public final void onError(Throwable error) {
   }

   @Override
   public final void onNext(Object result) {
      // The emitted value is not used. The forum is looked up again in ConversationManager by the
      // fragment's forumId rather than taken from the result.
      LoginHelper.getInstance(this.callback.fragment.activity).login(ConversationManager.getInstance().getForum(this.callback.fragment.forumId));
   }
}
