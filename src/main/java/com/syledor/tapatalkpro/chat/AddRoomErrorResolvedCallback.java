/*
 * Done handler for ForumResolver's promise after a failed room add; it either flags the fragment
 * for forum login or closes the hosting activity.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tools.Logger;

import org.jdeferred.DoneCallback;

final class AddRoomErrorResolvedCallback implements DoneCallback {
   final AddRoomCallback callback;

   AddRoomErrorResolvedCallback(AddRoomCallback callback) {
      this.callback = callback;
   }

   /**
    * 2416 triggers forum login; other codes close the activity unless it hosts the sliding menu.
    */
   @Override
   public final void onDone(Object result) {
      if(((Integer)result).intValue() == 2416) {
         Logger.log("Chat-Tracking", this.callback.fragment.thread.getEntityID() + "Chatroom add room failed with should login forum");
         // Sets the flag through ChatRoomFragment's static setter; the activity stays open so the
         // login can happen.
         ChatRoomFragment.setNeedForumLogin(this.callback.fragment, true);
      } else {
         // A SlidingMenuActivity host is left open; any other host activity is finished.
         if(!(this.callback.fragment.activity instanceof SlidingMenuActivity)) {
            this.callback.fragment.activity.finish();
         }

      }
   }
}
