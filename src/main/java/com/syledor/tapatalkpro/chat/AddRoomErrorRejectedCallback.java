/*
 * Fail handler for ForumResolver's promise after a failed room add; it keeps the original response
 * so the server's description can be shown.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.Toast;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.Logger;

import org.jdeferred.FailCallback;

final class AddRoomErrorRejectedCallback implements FailCallback {
   final AddRoomCallback callback;
   final JsonResponse response;

   AddRoomErrorRejectedCallback(AddRoomCallback callback, JsonResponse response) {
      this.callback = callback;
      this.response = response;
   }

   /**
    * Only 404 is shown to the user, as a long toast with the server's description.
    */
   @Override
   public final void onFail(Object result) {
      // The rejection value must be an Integer code. Any code other than 404 is silently ignored,
      // leaving the room without loaded messages.
      if(((Integer)result).intValue() == 404) {
         Logger.log("Chat-Tracking", this.callback.fragment.thread.getEntityID() + "Chatroom add room failed with " + this.response.getDescription());
         Toast.makeText(this.callback.fragment.activity, this.response.getDescription(), Toast.LENGTH_LONG).show();
      }

   }
}
