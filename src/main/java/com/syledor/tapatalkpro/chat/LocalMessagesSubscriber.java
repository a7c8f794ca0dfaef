/*
 * Subscriber to the chat room fragment's local message load. Each result list is shown through
 * showLatestMessages. When the stream ends, by completion or by error, the fragment goes on to
 * loadRemoteMessages.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;
import java.util.ArrayList;
import java.util.List;

import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.Logger;

import rx.Subscriber;

final class LocalMessagesSubscriber extends Subscriber {
   final ChatRoomFragment fragment;

   LocalMessagesSubscriber(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Completion and error both end in the same fragment step, so loading continues whether or not
    * local messages were read.
    */
   @Override
   public final void onCompleted() {
      ChatRoomFragment.loadRemoteMessages(this.fragment);
   }

   @Override
   public final void onError(Throwable error) {
      // Only the error path logs, tagged with the thread's entity id. The fragment's thread must
      // be set, or building this message throws before the remote load starts.
      Logger.log("Chat-Tracking", this.fragment.thread.getEntityID() + "Chatroom load loacl messages failed onerror");
      ChatRoomFragment.loadRemoteMessages(this.fragment);
   }

   @Override
   public final void onNext(Object result) {
      // A null result becomes an empty list so the next step always receives a list.
      List messages = (List)result;
      if(messages == null) {
         messages = new ArrayList();
      }

      // The full-screen loader stays visible when nothing was found locally, leaving it up while a
      // remote load may follow.
      if(!StringUtils.isEmptyList(messages)) {
         this.fragment.fullLoadingView.setVisibility(View.GONE);
      }

      ChatRoomFragment.showLatestMessages(this.fragment, messages);
   }
}
