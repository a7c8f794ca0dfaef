/*
 * Handles the room-info answer after a chat room is added. No answer or success both end in
 * loadMessages; on success the fragment's thread is first marked in-room and saved through
 * DaoCore.c. A failure hands the error code and thread id to ForumResolver, whose promise is
 * settled into AddRoomErrorResolvedCallback or AddRoomErrorRejectedCallback.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.request.ChatRoomCallback;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.Logger;

final class AddRoomCallback implements ChatRoomCallback {
   /**
    * Package-visible so both error callbacks reach the fragment's thread and activity through this
    * callback.
    */
   final ChatRoomFragment fragment;

   AddRoomCallback(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * The room is marked joined and saved before messages load, so the load sees the member state.
    */
   @Override
   public final void onRoomInfoLoaded(JsonResponse response) {
      if(response == null) {
         // No answer (offline): the stored messages are shown.
         this.fragment.loadMessages();
      } else if(response.isSuccess()) {
         Logger.log("Chat-Tracking", this.fragment.thread.getEntityID() + "Chatroom add room info successfully");
         this.fragment.thread.setInRoom(true);
         DaoCore.c(this.fragment.thread);
         this.fragment.loadMessages();
      } else {
         // Messages are not loaded on this path; what happens next depends only on how the
         // resolver's promise settles.
         Logger.log("Chat-Tracking", this.fragment.thread.getEntityID() + "Chatroom add room info failed");
         (new ForumResolver(this.fragment.activity, response.getErrorCode(), this.fragment.thread.getEntityID())).resolveForum().then(new AddRoomErrorResolvedCallback(this), new AddRoomErrorRejectedCallback(this, response));
      }

   }
}
