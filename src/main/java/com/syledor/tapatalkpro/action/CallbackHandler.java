/*
 * Main-thread Handler that turns any message into an onComplete call on its listener, ignoring the
 * message contents; with a null listener it does nothing.
 */
package com.syledor.tapatalkpro.action;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CallbackHandler extends Handler {

    AccountLoadListener listener;

    public CallbackHandler(AccountLoadListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (listener != null)
            listener.onComplete();
    }
}
