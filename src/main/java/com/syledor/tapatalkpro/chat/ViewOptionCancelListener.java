/*
 * Cancel button of the who-can-view dialog; it only dismisses the dialog.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

final class ViewOptionCancelListener implements DialogInterface.OnClickListener{

    final ChatSettingsFragment owner;

    ViewOptionCancelListener(ChatSettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
