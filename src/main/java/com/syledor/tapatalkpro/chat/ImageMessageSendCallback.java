/*
 * Callback for one message sent from the chat room. Failures and successes both go to static
 * ChatRoomFragment steps. A success first starts loading the message's thumbnail through the
 * shared ImageDownloader instance.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.c.a_2;
import com.braunster.chatsdk.dao.BMessage;
import com.nostra13.universalimageloader.core.f;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.image.imagedownload.ImageDownloader;

final class ImageMessageSendCallback implements ChatMessageCallback {
   final ChatRoomFragment fragment;

   ImageMessageSendCallback(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * A failed send is routed to the same status handler used for status changes.
    */
   @Override
   public final void onMessageFailed(BMessage message, a_2 status) {
      ChatRoomFragment.onMessageFailed(this.fragment, message, status);
   }

   @Override
   public final void onMessageSent(BMessage message) {
      // Preloads the image thumbnail so it is cached before the message appears.
      if(StringUtils.isNotEmpty(message.getImageThumbnail())) {
         ImageDownloader.getInstance().load(new f(message.getImageThumbnail()), null);
      }

      // Runs for every sent message, whether or not it has a thumbnail.
      ChatRoomFragment.onMessageSent(this.fragment, message);
   }
}
