/*
 * Reports the outcome of sending one text message back to the room fragment: a received message
 * goes to its sent step, a status change to its failure step.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.c.a_2;
import com.braunster.chatsdk.dao.BMessage;

/**
 * Holds the message being sent so status changes refer to it, even though received callbacks pass
 * their own message.
 */
final class TextMessageSendCallback implements SendMessageCallback {
   final ChatRoomFragment fragment;
   final BMessage message;

   TextMessageSendCallback(ChatRoomFragment fragment, BMessage message) {
      this.fragment = fragment;
      this.message = message;
   }

   @Override
   public final void onMessageReceived(BMessage message) {
      ChatRoomFragment.onMessageSent(this.fragment, message);
   }

   @Override
   public final void onMessageStatusChanged(a_2 status) {
      // Every status change is treated as a failure of the held message, with the status object
      // passed along as the error.
      ChatRoomFragment.onMessageFailed(this.fragment, this.message, status);
   }
}
