/*
 * Failure listener for the chat room's Google Play services task. The log line includes the
 * exception's text, and the fragment's thread must be set for it to be built.
 */
package com.syledor.tapatalkpro.chat;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.syledor.tools.Logger;

final class PlayServicesFailureListener implements OnFailureListener {
   final ChatRoomFragment fragment;

   PlayServicesFailureListener(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Logs the exception and re-checks Google services; the result is not used.
    */
   @Override
   public final void onFailure(@NonNull Exception exception) {
      Logger.log("Chat-Tracking", this.fragment.thread.getEntityID() + "Chatroom Google Services Connection failed with exception:" + exception);
      if(!ChatManager.getInstance().checkGoogleServices(this.fragment.activity, true)) {
      }

   }
}
