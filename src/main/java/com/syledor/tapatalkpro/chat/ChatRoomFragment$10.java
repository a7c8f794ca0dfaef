package com.syledor.tapatalkpro.chat;

final class ChatRoomFragment$10 implements Runnable {
   final ChatRoomFragment fragment;

   ChatRoomFragment$10(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Detaches this room's message listener: the event registered under its thread-specific tag is
    * removed and released.
    */
   @Override
   public final void run() {
      ChatManager.getInstance().getNetworkAdapter().b().e("MessageTAG" + this.fragment.thread.getEntityID());
   }
}
