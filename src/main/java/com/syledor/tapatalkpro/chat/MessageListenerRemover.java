/*
 * Runnable that holds the chat room fragment. run builds its tag from "MessageTAG" and the
 * thread's entity id, so the fragment's thread must be set by then.
 */
package com.syledor.tapatalkpro.chat;

final class MessageListenerRemover implements Runnable {
   final ChatRoomFragment fragment;

   MessageListenerRemover(ChatRoomFragment fragment) {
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
