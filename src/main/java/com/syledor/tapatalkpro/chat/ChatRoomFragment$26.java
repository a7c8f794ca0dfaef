package com.syledor.tapatalkpro.chat;

import android.view.View;

final class ChatRoomFragment$26 implements View.OnClickListener {
   final ChatRoomFragment fragment;

   ChatRoomFragment$26(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Clicks do nothing.
    */
   @Override
   public final void onClick(View view) {
   }
}
