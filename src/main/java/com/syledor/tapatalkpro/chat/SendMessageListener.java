/*
 * Lets a send listener be used wherever a ResendCallback is expected: the default methods forward
 * resend outcomes to onSent and onFailed unchanged.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BMessage;

/**
 * A ResendCallback named for a first send: onSent and onFailed receive the outcome.
 */
public interface SendMessageListener extends ResendCallback {
    void onSent(BMessage message);

    void onFailed(com.braunster.chatsdk.c.a_2 error);

    @Override
    default void onResendSuccess(BMessage message) {
        onSent(message);
    }

    @Override
    default void onResendFailed(com.braunster.chatsdk.c.a_2 error) {
        onFailed(error);
    }
}
