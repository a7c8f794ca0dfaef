/*
 * Filter step for message loads. It tests whether the first message's time is already covered by
 * the fragment's messageTimestamps, reading the list as pairs of adjacent entries.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BMessage;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.List;

import rx.functions.Func1;

/**
 * Returns true when the first message's time lies within some known pair, bounds included; fewer
 * than two timestamps always gives false.
 */
final class LoadedRangeFilter implements Func1 {
   final ChatRoomFragment fragment;

   LoadedRangeFilter(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   // True when the first message falls between two known timestamps
   @Override
   public final Object call(Object result) {
      List messages = (List)result;
      boolean inRange = false;
      if(!StringUtils.isEmptyList(messages) && this.fragment.messageTimestamps.size() > 1) {
         // Only the first message is tested, and unlike the strict inserts in the subscribers,
         // equal bounds count here. Example: [500, 300, 200] with 300 matches at the first pair.
         long firstTime = ((BMessage)messages.get(0)).getDate().getTime();

         for(int i = 0; i < this.fragment.messageTimestamps.size() - 1; ++i) {
            if(firstTime <= this.fragment.messageTimestamps.get(i).longValue() && firstTime >= this.fragment.messageTimestamps.get(i + 1).longValue()) {
               inRange = true;
               break;
            }
         }
      }

      return Boolean.valueOf(inRange);
   }
}
