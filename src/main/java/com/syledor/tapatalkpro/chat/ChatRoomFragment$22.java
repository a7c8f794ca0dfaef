package com.syledor.tapatalkpro.chat;

import android.view.View;

final class ChatRoomFragment$22 implements View.OnClickListener {
   final ChatRoomFragment fragment;

   ChatRoomFragment$22(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * A click starts image picking.
    */
   @Override
   public final void onClick(View view) {
      this.fragment.requestPickImage();
   }
}
