/*
 * Click listener for a retry control in the chat room. Each click asks the ChatManager singleton
 * to log in again, passing a new LoginListener for the fragment every time.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

final class LoginRetryClickListener implements View.OnClickListener {
   final ChatRoomFragment fragment;

   LoginRetryClickListener(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Retries Firebase login, with the fragment receiving the result.
    */
   @Override
   public final void onClick(View view) {
      ChatManager.getInstance().loginFirebase(this.fragment.activity, true, new LoginListener(this.fragment));
   }
}
