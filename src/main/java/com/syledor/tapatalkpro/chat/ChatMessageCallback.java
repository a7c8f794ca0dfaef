/*
 * Reports an image message's send outcome; the failure error can be null.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BMessage;

public interface ChatMessageCallback {
    void onMessageSent(BMessage message);

    void onMessageFailed(BMessage message, com.braunster.chatsdk.c.a_2 errCode);

}
