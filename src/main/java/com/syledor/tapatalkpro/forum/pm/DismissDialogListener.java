/*
 * Dialog button handler that only dismisses the dialog it belongs to; it does not read the stored
 * activity.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

    private final CreateMessageActivity activity;

    DismissDialogListener(CreateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
