/*
 * Cancel-button listener for the notification mute dialog; it only cancels the dialog, so nothing
 * is muted.
 */
package com.syledor.tapatalkpro.directory.account;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final AccountFragment outer;

    CancelClickListener(AccountFragment fragment) {
        outer = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
