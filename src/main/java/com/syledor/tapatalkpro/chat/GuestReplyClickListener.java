/*
 * Click listener that, for every click, calls the static ChatRoomFragment.onGuestReplyClicked step
 * with the fragment it was built for.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

final class GuestReplyClickListener implements View.OnClickListener {
   final ChatRoomFragment fragment;

   GuestReplyClickListener(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * The click is handed to a fragment step.
    */
   @Override
   public final void onClick(View view) {
      ChatRoomFragment.onGuestReplyClicked(this.fragment);
   }
}
