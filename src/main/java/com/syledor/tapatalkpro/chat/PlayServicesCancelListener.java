/*
 * Cancel listener for a Google Play services task started from the chat room. It logs with the
 * thread's entity id and asks ChatManager to check Google services again, passing true.
 */
package com.syledor.tapatalkpro.chat;

import com.google.android.gms.tasks.OnCanceledListener;
import com.syledor.tools.Logger;

final class PlayServicesCancelListener implements OnCanceledListener {
   final ChatRoomFragment fragment;

   PlayServicesCancelListener(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Logs the cancel and re-checks Google services; the result is not used.
    */
   @Override
   public final void onCanceled() {
      Logger.log("Chat-Tracking", this.fragment.thread.getEntityID() + "Chatroom Cancel Google Services Connection");
      if(!ChatManager.getInstance().checkGoogleServices(this.fragment.activity, true)) {
      }

   }
}
