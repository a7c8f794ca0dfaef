/*
 * Positive-button listener for the unsubscribe error dialog; it does nothing itself, and the
 * AlertDialog still closes after the button is clicked.
 */
package com.syledor.tapatalkpro.directory.account;

import android.content.DialogInterface;

final class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    final AccountFragment outer;

    ErrorDialogClickListener(AccountFragment fragment) {
        outer = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
