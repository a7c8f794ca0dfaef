/*
 * Implemented per send, as TextMessageSendCallback does, to learn the sent message or the failure.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BMessage;

/**
 * The outcome of sending a message from the room: the sent message, or the error of a failed send.
 */
public interface SendMessageCallback {
    void onMessageReceived(BMessage message);

    void onMessageStatusChanged(com.braunster.chatsdk.c.a_2 error);
}
