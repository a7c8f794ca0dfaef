/*
 * Done handler of a resend promise. It keeps a ChatManager reference it never uses and allows both
 * a null message and a null callback.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BMessage;

import org.jdeferred.DoneCallback;

/**
 * A resent message was written: it is marked sent and stored, and the caller told.
 */
final class ResendDoneCallback implements DoneCallback<BMessage> {
    final ChatManager manager;
    final ResendCallback callback;

    ResendDoneCallback(ChatManager manager, ResendCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onDone(BMessage message) {
        if (message != null) {
            // setDelivered(0) is applied to the local message before the caller hears of the
            // success.
            message.setDelivered(0);
            com.braunster.chatsdk.dao.core.DaoCore.c(message);
        }
        if (callback != null) {
            callback.onResendSuccess(message);
        }
    }
}
