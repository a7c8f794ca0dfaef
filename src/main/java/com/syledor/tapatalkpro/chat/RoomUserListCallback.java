/*
 * Receives the room's user-list response and schedules a UserInfoLoader for it on the shared chat
 * thread pool.
 */
package com.syledor.tapatalkpro.chat;

import java.util.concurrent.RunnableFuture;

import com.syledor.tapatalkpro.chat.plugin.ChatThreadPool;
import com.syledor.tapatalkpro.chat.request.UserListCallback;
import com.syledor.tapatalkpro.net.JsonResponse;

/**
 * Hands the user-list response to a UserInfoLoader on the chat thread pool, so the caller's thread
 * is never blocked.
 */
final class RoomUserListCallback implements UserListCallback {
   final ChatRoomFragment fragment;

   RoomUserListCallback(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onUsersResponse(JsonResponse response) {
      // The future is built with a null result, so completion carries no value; only the loader's
      // side effects matter.
      RunnableFuture future = ChatThreadPool.getInstance().getExecutor().newTaskFor(new UserInfoLoader(4, this.fragment, response), null);
      // The future is not kept anywhere, so nothing waits on it or cancels it; any exception from
      // the loader stays inside the future.
      ChatThreadPool.getInstance().execute(future);
   }
}
