/*
 * Subscriber that keeps a reference to the chat room fragment but never uses it; subscribing with
 * it runs a stream only for its side effects.
 */
package com.syledor.tapatalkpro.chat;

import rx.Subscriber;

/**
 * Subscriber that ignores every signal; it only consumes the stream's emissions and errors.
 */
final class NoOpSubscriber extends Subscriber {
   final ChatRoomFragment fragment;

   NoOpSubscriber(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onCompleted() {
   }

   @Override
   public final void onError(Throwable error) {
   }

   @Override
   public final void onNext(Object result) {
   }
}
