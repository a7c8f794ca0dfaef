/*
 * Click listener that starts a send from its room fragment on every click, whichever view was
 * clicked.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

final class SendClickListener implements View.OnClickListener {
   final ChatRoomFragment fragment;

   SendClickListener(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * The click is handed to a fragment step.
    */
   @Override
   public final void onClick(View view) {
      ChatRoomFragment.sendMessage(this.fragment);
   }
}
