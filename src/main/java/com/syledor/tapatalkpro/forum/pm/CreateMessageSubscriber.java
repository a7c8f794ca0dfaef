/*
 * Rx subscriber for a composer request. Each emitted item calls onRequestSuccess. A TkRxException
 * error shows its message in a short toast and finishes the activity.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.widget.Toast;

import com.syledor.tapatalkpro.util.tk.TkRxException;

import rx.Subscriber;

final class CreateMessageSubscriber extends Subscriber {
    private final CreateMessageActivity activity;

    CreateMessageSubscriber(CreateMessageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable throwable) {
        try {
            // Errors of any other type are ignored, and so is any exception raised while showing
            // the toast or finishing.
            if (throwable instanceof TkRxException) {
                TkRxException rxException = (TkRxException) throwable;
                Toast.makeText(this.activity.context, rxException.getMsg(), Toast.LENGTH_SHORT).show();
                this.activity.finish();
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public final void onNext(Object response) {
        this.activity.onRequestSuccess();
    }
}
