package com.syledor.tapatalkpro.chat;

final class ChatRoomFragment$10 implements Runnable {
   final ChatRoomFragment fragment;

   ChatRoomFragment$10(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Detaches this room's message listener, first by its thread-specific tag, then by the listener
    * object itself.
    */
   @Override
   public final void run() {
      ChatManager.getInstance().getNetworkAdapter().b().e("MessageTAG" + this.fragment.thread.getEntityID());
      ChatManager.getInstance().getNetworkAdapter().b().a(this.fragment.messageEventListener);
   }
}
