/*
 * Two-outcome listener used by ResendDoneCallback, ResendFailCallback and MessageResendCallback.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BMessage;

/**
 * The outcome of ChatManager.resendMessage: the sent message, or the error (null when unknown).
 */
public interface ResendCallback {
    void onResendSuccess(BMessage message);

    void onResendFailed(com.braunster.chatsdk.c.a_2 error);
}
