/*
 * Passes the chat send result back to the uploader's callback, reporting the task's own message
 * rather than the instance handed to onSent; nothing happens when no callback is set.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BMessage;

final class ChatSendCallback implements SendMessageListener {

    final ImageUploadTask task;

    ChatSendCallback(ImageUploadTask task) {
        this.task = task;
    }

    @Override
    public final void onFailed(com.braunster.chatsdk.c.a_2 error) {
        if (task.owner.callback != null) task.owner.callback.onMessageFailed(task.message, error);
    }

    @Override
    public final void onSent(BMessage message) {
        if (task.owner.callback != null) task.owner.callback.onMessageSent(task.message);
    }
}
