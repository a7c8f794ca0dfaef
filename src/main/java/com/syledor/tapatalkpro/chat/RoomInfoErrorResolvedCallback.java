/*
 * Final step of a failed room-info request: once the forum resolver settles with a code, it reacts
 * to that code through the fragment reached via the fail callback and the original response.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.Toast;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.Logger;

import org.jdeferred.DoneCallback;

final class RoomInfoErrorResolvedCallback implements DoneCallback {
   final RoomInfoFailCallback callback;
   /**
    * Kept so the 404 branch can log and show the server's own description.
    */
   final JsonResponse response;

   RoomInfoErrorResolvedCallback(RoomInfoFailCallback callback, JsonResponse response) {
      this.callback = callback;
      this.response = response;
   }

   /**
    * 2416 asks for forum login, 404 shows the server's description briefly, and any other code
    * closes the activity unless it is a SlidingMenuActivity.
    */
   @Override
   public final void onDone(Object result) {
      // The resolver's result must be a boxed Integer; a null result would throw on unboxing.
      int code = ((Integer)result).intValue();
      if(code == 2416) {
         Logger.log("Chat-Tracking", this.callback.fragment.thread.getEntityID() + "Chatroom get single room info faild with need login");
         // Only the fragment's flag is set here; nothing is shown or closed in this branch.
         ChatRoomFragment.setNeedForumLogin(this.callback.fragment, true);
      } else if(code == 404) {
         Logger.log("Chat-Tracking", this.callback.fragment.thread.getEntityID() + "Chatroom get single room info faild with unkown " + this.response.getDescription());
         Toast.makeText(this.callback.fragment.activity, this.response.getDescription(), Toast.LENGTH_SHORT).show();
      } else {
         // Both the 2416 and 404 branches leave the activity open whatever its type.
         if(!(this.callback.fragment.activity instanceof SlidingMenuActivity)) {
            this.callback.fragment.activity.finish();
         }

      }
   }
}
