/*
 * Subscriber to the chat room's remote message load. Each result extends the fragment's shared
 * messageTimestamps and is shown through showLatestMessages. On completion it hides the loading
 * view, may show the empty tip, stops syncing and runs afterRemoteLoad. Errors never reach
 * onCompleted, so only showLatestMessages runs for them.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;
import com.braunster.chatsdk.dao.BMessage;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.ChatThreadHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

final class RemoteMessagesSubscriber extends Subscriber{
   final ChatRoomFragment fragment;

   RemoteMessagesSubscriber(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Runs after the load finishes; the empty tip appears only with no messages, no skip flag for
    * this thread, and no recent dismissal.
    */
   @Override
   public final void onCompleted() {
      this.fragment.fullLoadingView.setVisibility(View.GONE);
      // The dismiss-time key includes the thread's entity id, so dismissing the tip in one room
      // does not affect another.
      if(StringUtils.isEmpty(this.fragment.adapter.getMessages()) && !ChatThreadHelper.shouldSkipEmptyTip(this.fragment.thread) && PreferenceUtil.shouldShowTip(this.fragment.activity, "chatroom_empty_tip_dismiss_timemills_" + this.fragment.thread.getEntityID())) {
         this.fragment.emptyTipLayout.setVisibility(View.VISIBLE);
      }

      ChatRoomFragment.setSyncing(this.fragment, false);
      // Only a refresh already in progress triggers the older-message load here.
      if(this.fragment.pullToRefreshLayout.isRefreshing()) {
         ChatRoomFragment.loadOlderMessages(this.fragment);
      }

      // afterRemoteLoad runs last, after any older-message load has been started.
      ChatRoomFragment.afterRemoteLoad(this.fragment);
   }

   /**
    * An error is treated as an empty result, so the list still gets updated.
    */
   @Override
   public final void onError(Throwable error) {
      ChatRoomFragment.showLatestMessages(this.fragment, new ArrayList());
   }

   /**
    * messageTimestamps is kept newest first, as pairs of loaded range boundaries.
    */
   @Override
   public final void onNext(Object result) {
      List messages = (List)result;
      if(!StringUtils.isEmptyList(messages)) {
         // The else branch stores lastTime before firstTime as [newest, oldest], so the page is
         // expected in oldest-first order.
         long firstTime = ((BMessage)messages.get(0)).getDate().getTime();
         long lastTime = ((BMessage)messages.get(messages.size() - 1)).getDate().getTime();
         // Record the loaded range's timestamps among the known boundaries
         if(!StringUtils.isEmpty(this.fragment.messageTimestamps)) {
            // firstTime is inserted into the first gap it falls strictly inside; an equal value
            // is not added.
            for(int i = 0; i < this.fragment.messageTimestamps.size() - 1; ++i) {
               // Example: [500, 300, 100] with firstTime 200 gives [500, 300, 200, 100]. A
               // firstTime older than the last boundary matches no gap and is not added here.
               if(firstTime < this.fragment.messageTimestamps.get(i).longValue() && firstTime > this.fragment.messageTimestamps.get(i + 1).longValue()) {
                  this.fragment.messageTimestamps.add(i + 1, Long.valueOf(firstTime));
                  break;
               }
            }

            // A range newer than every known boundary puts its newest time at the front. Example:
            // [500, 300] with lastTime 600 gives [600, 500, 300].
            if(lastTime > this.fragment.messageTimestamps.get(0).longValue()) {
               // Only the front is checked, so a lastTime that falls inside an existing gap is not
               // recorded.
               this.fragment.messageTimestamps.add(0, Long.valueOf(lastTime));
            }
         } else {
            // With no boundaries yet, the list becomes [newest, oldest] in descending order.
            this.fragment.messageTimestamps.add(Long.valueOf(lastTime));
            this.fragment.messageTimestamps.add(Long.valueOf(firstTime));
         }
      }

      // A null result still reaches showLatestMessages, as an empty list.
      List loaded = messages == null ? new ArrayList() : messages;
      ChatRoomFragment.showLatestMessages(this.fragment, loaded);
   }
}
