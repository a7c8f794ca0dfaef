/*
 * Click listener that calls requestPickImage on the chat room fragment it was created with, on
 * every click.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

final class PickImageClickListener implements View.OnClickListener {
   final ChatRoomFragment fragment;

   PickImageClickListener(ChatRoomFragment fragment) {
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
