package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.net.JsonResponse;

import org.jdeferred.DoneCallback;

/**
 * Applies the fetched room info and rebuilds the options menu so it matches the new state.
 */
final class ChatRoomFragment$19$1 implements DoneCallback {
   final ChatRoomFragment$19 callback;

   ChatRoomFragment$19$1(ChatRoomFragment$19 callback) {
      this.callback = callback;
   }

   @Override
   public final void onDone(Object result) {
      JsonResponse response = (JsonResponse)result;
      ChatRoomFragment.access$3700(this.callback.fragment, response);
      this.callback.fragment.activity.invalidateOptionsMenu();
   }
}
