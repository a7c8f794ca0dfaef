/*
 * Fail callback for the room-info request: it logs every failure and, when a response exists,
 * hands its error code and the room id to a ForumResolver, whose outcome
 * RoomInfoErrorResolvedCallback then handles.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.Logger;

import org.jdeferred.FailCallback;

final class RoomInfoFailCallback implements FailCallback {
   final ChatRoomFragment fragment;

   RoomInfoFailCallback(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * A null response is only logged; no forum resolution runs.
    */
   @Override
   public final void onFail(Object result) {
      // RoomInfoResultCallback rejects with either null or the response, so both cases arrive
      // here.
      JsonResponse response = (JsonResponse)result;
      Logger.log("Chat-Tracking", this.fragment.thread.getEntityID() + "Chatroom get room info faild");
      if(response != null) {
         (new ForumResolver(this.fragment.activity, response.getErrorCode(), this.fragment.thread.getEntityID())).resolveForum().then(new RoomInfoErrorResolvedCallback(this, response));
      }

   }
}
