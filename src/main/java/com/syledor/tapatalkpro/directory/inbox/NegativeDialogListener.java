/*
 * No button of the delete dialog for forum rows: it dismisses the dialog and leaves the row and
 * store unchanged.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.content.DialogInterface;

final class NegativeDialogListener implements DialogInterface.OnClickListener {
    final InboxFragment fragment;

    NegativeDialogListener(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
