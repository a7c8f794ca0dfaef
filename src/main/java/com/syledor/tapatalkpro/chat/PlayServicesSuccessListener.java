/*
 * Success listener for the chat room's Google Play services check. It ignores the task result and
 * first marks Google as available on the fragment.
 */
package com.syledor.tapatalkpro.chat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.syledor.tools.Logger;

/**
 * After success, the chat is loaded at once if Firebase is connected and logged in; otherwise a
 * login starts and LoginListener continues.
 */
final class PlayServicesSuccessListener implements OnSuccessListener {
   final ChatRoomFragment fragment;

   PlayServicesSuccessListener(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onSuccess(Object result) {
      ChatRoomFragment.setGoogleAvailable(this.fragment, true);
      // Both must be true; if either is false a login starts, even when the other holds.
      if(ChatManager.getInstance().isConnected() && ChatManager.getInstance().isLoggedIn()) {
         ChatRoomFragment.loadChat(this.fragment);
      } else {
         Logger.log("Chat-Tracking", this.fragment.thread.getEntityID() + "Chatroom begin to login firebase");
         ChatManager.getInstance().loginFirebase(this.fragment.activity, true, new LoginListener(this.fragment));
      }

   }
}
