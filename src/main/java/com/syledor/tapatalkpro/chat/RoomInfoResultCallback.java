/*
 * Bridges the room-data request callback to a jdeferred Deferred, so the response reaches whatever
 * done or fail callbacks are attached to its promise.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.chat.request.RoomDataCallback;
import com.syledor.tapatalkpro.net.JsonResponse;

import org.jdeferred.Deferred;

/**
 * A null response rejects with null, a nonzero error code rejects with the response, and code 0
 * resolves.
 */
final class RoomInfoResultCallback implements RoomDataCallback {
   final ChatRoomFragment fragment;
   /**
    * Each onResult call settles it through exactly one of reject or resolve.
    */
   final Deferred deferred;

   RoomInfoResultCallback(ChatRoomFragment fragment, Deferred deferred) {
      this.fragment = fragment;
      this.deferred = deferred;
   }

   @Override
   public final void onResult(JsonResponse response) {
      if(response == null) {
         this.deferred.reject(null);
      } else if(response.getErrorCode() != 0) {
         this.deferred.reject(response);
      } else {
         this.deferred.resolve(response);
      }

   }
}
