/*
 * Fail handler of a resend promise that passes the error on unchanged. Nothing local is updated,
 * and with a null callback the failure goes unreported.
 */
package com.syledor.tapatalkpro.chat;

import org.jdeferred.FailCallback;

/**
 * A resent message could not be written: the caller is told with the error.
 */
final class ResendFailCallback implements FailCallback<com.braunster.chatsdk.c.a_2> {
    final ChatManager manager;
    final ResendCallback callback;

    ResendFailCallback(ChatManager manager, ResendCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFail(com.braunster.chatsdk.c.a_2 error) {
        if (callback != null) {
            callback.onResendFailed(error);
        }
    }
}
