/*
 * Room callback for the guest join flow. It works directly on ChatRoomFragment's fields:
 * isSyncing, guestReplyLayout, roomOption and activity.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;
import com.syledor.tapatalkpro.chat.request.ChatRoomCallback;
import com.syledor.tapatalkpro.net.JsonResponse;

final class GuestJoinRoomCallback implements ChatRoomCallback {
   final ChatRoomFragment fragment;

   GuestJoinRoomCallback(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * While syncing, the room info is fetched again and applied when done; otherwise the guest
    * reply bar is hidden and option 1 reloads the chat.
    */
   @Override
   public final void onRoomInfoLoaded(JsonResponse response) {
      if(this.fragment.isSyncing) {
         // While syncing, the UI update is left to JoinedRoomInfoCallback, which runs once fresh
         // room info arrives.
         this.fragment.fetchRoomInfo().done(new JoinedRoomInfoCallback(this));
      } else {
         // The guest reply layout may be null, so it is checked first.
         if(this.fragment.guestReplyLayout != null) {
            this.fragment.guestReplyLayout.setVisibility(View.GONE);
         }

         // Any other option value leaves the loaded chat as it is.
         if(this.fragment.roomOption == 1) {
            this.fragment.reloadChat();
         }

         // The menu is rebuilt in every case that is not syncing, whatever the option.
         this.fragment.activity.invalidateOptionsMenu();
      }
   }
}
