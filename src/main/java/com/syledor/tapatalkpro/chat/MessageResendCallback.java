/*
 * Room callback on the resend path. It reacts to the add_room answer and, on success, calls
 * ChatManager.resendMessage again with false as the first argument.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.request.ChatRoomCallback;
import com.syledor.tapatalkpro.net.JsonResponse;

/**
 * A user who was not yet a member of the room has joined it (add_room) to send a message: on
 * success the room is marked joined and the message sent; otherwise the send fails.
 */
final class MessageResendCallback implements ChatRoomCallback {
    final ChatManager manager;
    final BMessage message;
    final ResendCallback callback;

    MessageResendCallback(ChatManager manager, BMessage message, ResendCallback callback) {
        this.manager = manager;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void onRoomInfoLoaded(JsonResponse response) {
        // A null or unsuccessful answer ends the resend here with a null error; a null callback
        // means no one is told.
        if (response == null || !response.isSuccess()) {
            if (callback != null) {
                callback.onResendFailed(null);
            }
            return;
        }
        BThread thread = message.getThread();
        if (thread != null) {
            thread.setInRoom(true);
            DaoCore.c(thread);
        }
        // Runs even when the message has no thread, and then passes null as the thread.
        manager.resendMessage(false, thread, message, callback);
    }
}
