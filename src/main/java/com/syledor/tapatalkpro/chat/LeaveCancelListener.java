/*
 * Cancel button of the leave-room dialog; it only dismisses the dialog.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

final class LeaveCancelListener implements DialogInterface.OnClickListener{

    final ChatSettingsFragment owner;

    LeaveCancelListener(ChatSettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
