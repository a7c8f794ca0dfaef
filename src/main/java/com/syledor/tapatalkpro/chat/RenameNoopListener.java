/*
 * No button of the rename dialog; its click does nothing itself.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

final class RenameNoopListener implements DialogInterface.OnClickListener {

    final ChatSettingsFragment owner;

    RenameNoopListener(ChatSettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
