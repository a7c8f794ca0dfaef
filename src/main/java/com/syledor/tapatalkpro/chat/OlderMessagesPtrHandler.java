/*
 * Pull-to-refresh handler for the chat room list. It allows a pull based on scroll position and
 * starts the fragment's loadOlderMessages step when the refresh begins.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

final class OlderMessagesPtrHandler implements PtrHandler {
   final ChatRoomFragment fragment;

   OlderMessagesPtrHandler(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Pulling is allowed only when the first item is fully visible at the top.
    */
   @Override
   public final boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
      // Position 0 must be completely visible; a partly cut-off first item blocks the pull.
      return this.fragment.layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
   }

   @Override
   public final void onRefreshBegin(PtrFrameLayout frame) {
      ChatRoomFragment.loadOlderMessages(this.fragment);
   }
}
