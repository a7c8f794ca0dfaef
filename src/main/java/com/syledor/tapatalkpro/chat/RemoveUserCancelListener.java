/*
 * Cancel button of the remove-user confirmation; it only dismisses the dialog.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

final class RemoveUserCancelListener implements DialogInterface.OnClickListener{

    final ChatSettingsFragment owner;

    RemoveUserCancelListener(ChatSettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
