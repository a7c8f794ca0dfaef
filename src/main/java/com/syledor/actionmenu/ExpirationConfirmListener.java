/*
 * Positive-button handler of the expiration dialog that forwards the click to onConfirm. With a
 * null callback the button just closes the dialog.
 */
package com.syledor.actionmenu;

import android.content.DialogInterface;

final class ExpirationConfirmListener implements DialogInterface.OnClickListener {
    final ExpirationChoiceListener listener;

    ExpirationConfirmListener(ExpirationChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onConfirm();
        }
    }
}
