/*
 * Reads the room fragment's emptyTipLayout, activity and thread, so all three must be set before
 * the tip is dismissed.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;
import com.syledor.tapatalkpro.ui.DismissListener;
import com.syledor.tapatalkpro.util.PreferenceUtil;

/**
 * Hides the empty-chat tip and records when it was dismissed, keyed per thread entity ID so each
 * room remembers its own dismissal.
 */
final class EmptyTipDismissListener implements DismissListener {
   final ChatRoomFragment fragment;

   EmptyTipDismissListener(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onEmptyTipDismissed() {
      this.fragment.emptyTipLayout.setVisibility(View.GONE);
      // For example, a thread with entity ID abc is stored under
      // chatroom_empty_tip_dismiss_timemills_abc.
      PreferenceUtil.saveTimestamp(this.fragment.activity, "chatroom_empty_tip_dismiss_timemills_" + this.fragment.thread.getEntityID());
   }
}
