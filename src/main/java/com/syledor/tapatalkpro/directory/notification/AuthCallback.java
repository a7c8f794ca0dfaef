/*
 * Follow-result callback that ForumSubscriber passes to ForumFollower; it keeps its creator and
 * takes no action on the result.
 */
package com.syledor.tapatalkpro.directory.notification;

import com.syledor.tapatalkpro.action.social.ForumFollowCallback;

final class AuthCallback implements ForumFollowCallback {
   final ForumSubscriber activity;

   AuthCallback(ForumSubscriber forumSubscriber) { this.activity = forumSubscriber; }

   @Override
   public final void onFollowResult(boolean succeeded, String message) {
   }
}
