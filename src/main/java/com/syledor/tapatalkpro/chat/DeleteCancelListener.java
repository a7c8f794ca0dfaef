/*
 * Cancel button of the delete-all-messages dialog; it only dismisses the dialog.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener{

    final ChatSettingsFragment owner;

    DeleteCancelListener(ChatSettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
