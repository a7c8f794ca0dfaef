/*
 * Done callback for a chat room's info request: it takes the successful response and passes it,
 * with the fragment it was made for, to the fragment's room-info step.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.Logger;

import org.jdeferred.DoneCallback;

final class RoomInfoDoneCallback implements DoneCallback {
   final ChatRoomFragment fragment;

   RoomInfoDoneCallback(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Logs success, then applies the room info to the fragment.
    */
   @Override
   public final void onDone(Object result) {
      // The cast assumes the promise resolves with a JsonResponse; any other value throws
      // ClassCastException here.
      JsonResponse response = (JsonResponse)result;
      Logger.log("Chat-Tracking", this.fragment.thread.getEntityID() + "Chatroom get room info successfully");
      ChatRoomFragment.applyRoomInfo(this.fragment, response);
   }
}
