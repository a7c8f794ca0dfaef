/*
 * Click listener built with the chat room fragment; its onClick ignores both the view and the
 * fragment.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

final class LoadingViewClickListener implements View.OnClickListener {
   final ChatRoomFragment fragment;

   LoadingViewClickListener(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Clicks do nothing.
    */
   @Override
   public final void onClick(View view) {
   }
}
