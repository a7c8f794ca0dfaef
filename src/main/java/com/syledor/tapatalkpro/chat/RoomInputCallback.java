/*
 * Answers the chat input view's questions about the room by passing each one to the fragment:
 * whether messages can be loaded in either direction and whether input is enabled.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.view.ChatInputCallback;

final class RoomInputCallback implements ChatInputCallback {
   final ChatRoomFragment fragment;

   RoomInputCallback(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * The same check serves both directions, with true for newer and false for older messages.
    */
   @Override
   public final boolean canLoadNewer() {
      return ChatRoomFragment.canLoad(this.fragment, true);
   }

   @Override
   public final boolean canLoadOlder() {
      return ChatRoomFragment.canLoad(this.fragment, false);
   }

   @Override
   public final boolean isInputEnabled() {
      return this.fragment.pasteFromClipboard();
   }
}
