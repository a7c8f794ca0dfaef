/*
 * Mapping step that takes a Long time and returns what the fragment's messageLoader yields for its
 * thread; the input must be a non-null Long.
 */
package com.syledor.tapatalkpro.chat;

import rx.functions.Func1;

/**
 * Maps a timestamp to a load of at most 20 messages before that time in this thread.
 */
final class LocalMessagesBeforeMapper implements Func1 {
   final ChatRoomFragment fragment;

   LocalMessagesBeforeMapper(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final Object call(Object time) {
      return this.fragment.messageLoader.loadMessages(this.fragment.thread, ((Long)time).longValue(), 20);
   }
}
