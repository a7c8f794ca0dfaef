/*
 * Done callback that reaches the chat room fragment through the enclosing GuestJoinRoomCallback
 * and hands it the room info.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.net.JsonResponse;

import org.jdeferred.DoneCallback;

/**
 * Applies the fetched room info and rebuilds the options menu so it matches the new state.
 */
final class JoinedRoomInfoCallback implements DoneCallback {
   final GuestJoinRoomCallback callback;

   JoinedRoomInfoCallback(GuestJoinRoomCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onDone(Object result) {
      // The result is cast without a check, so the promise must resolve with a JsonResponse or
      // this throws ClassCastException.
      JsonResponse response = (JsonResponse)result;
      ChatRoomFragment.applyRoomInfo(this.callback.fragment, response);
      this.callback.fragment.activity.invalidateOptionsMenu();
   }
}
