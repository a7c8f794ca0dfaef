/*
 * Receives one page of older messages for the chat room fragment. It records the page's oldest
 * time in the fragment's shared messageTimestamps list, then passes the page to showOlderMessages.
 * The same list is read by LoadedRangeFilter and also grown by RemoteMessagesSubscriber, so all
 * three must keep its newest-first pair layout.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BMessage;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Results of an older-message page; the pull-to-refresh spinner stops on both completion and
 * error.
 */
final class LoadOlderMessagesSubscriber extends Subscriber {
   final ChatRoomFragment fragment;

   LoadOlderMessagesSubscriber(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onCompleted() {
      this.fragment.pullToRefreshLayout.refreshComplete();
   }

   @Override
   public final void onError(Throwable error) {
      this.fragment.pullToRefreshLayout.refreshComplete();
   }

   /**
    * The oldest message of the page is the last element; its time extends the known boundaries.
    */
   @Override
   public final void onNext(Object result) {
      List messages = (List)result;
      // A null page is replaced by an empty list, so showOlderMessages always receives a list.
      if(messages == null) {
         messages = new ArrayList();
      }

      // Nothing is recorded for an empty page or when no boundaries exist yet. With a single
      // boundary the loop body never runs, so nothing is recorded then either.
      if(!StringUtils.isEmptyList(messages) && !StringUtils.isEmpty(this.fragment.messageTimestamps)) {
         long lastTime = ((BMessage)messages.get(messages.size() - 1)).getDate().getTime();
         // Insert the timestamp between two known boundaries, or append it when it is older than all of them
         for(int i = 0; i < this.fragment.messageTimestamps.size() - 1; ++i) {
            // The comparisons are strict, so a time equal to a boundary is never inserted.
            // Example: [500, 300] with 400 gives [500, 400, 300].
            if(lastTime < this.fragment.messageTimestamps.get(i).longValue() && lastTime > this.fragment.messageTimestamps.get(i + 1).longValue()) {
               this.fragment.messageTimestamps.add(i + 1, Long.valueOf(lastTime));
               break;
            }

            // On the last pair, a time older than the final boundary is appended. Example: [500,
            // 300] with 200 gives [500, 300, 200].
            if(i == this.fragment.messageTimestamps.size() - 2 && lastTime < this.fragment.messageTimestamps.get(this.fragment.messageTimestamps.size() - 1).longValue()) {
               this.fragment.messageTimestamps.add(Long.valueOf(lastTime));
               break;
            }
         }
      }

      ChatRoomFragment.showOlderMessages(this.fragment, messages);
   }
}
