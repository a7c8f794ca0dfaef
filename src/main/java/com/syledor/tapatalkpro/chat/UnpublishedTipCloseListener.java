/*
 * Close handler for the chat room's unpublished tip.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

import com.syledor.tapatalkpro.util.PreferenceUtil;

final class UnpublishedTipCloseListener implements View.OnClickListener {
   final ChatRoomFragment fragment;

   UnpublishedTipCloseListener(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Hides the unpublished tip for good for this forum by storing a per-forum flag.
    */
   @Override
   public final void onClick(View view) {
      this.fragment.unpublishedTipLayout.setVisibility(View.GONE);
      // The key is the fixed prefix followed by the forum id, so forum 12 gives
      // has_shown_unpublished_tip_in_chatroom12; apply() writes it asynchronously.
      PreferenceUtil.getPrefs(this.fragment.activity).edit().putBoolean("has_shown_unpublished_tip_in_chatroom" + this.fragment.forum.getId(), true).apply();
   }
}
