/*
 * Negative button of the delete-and-leave confirmation: it only dismisses the dialog, so the room,
 * its thread and its row stay as they were.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final RoomOptionsListener fragmentListener;

    CancelDialogListener(RoomOptionsListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
