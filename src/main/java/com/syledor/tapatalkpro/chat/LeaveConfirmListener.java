/*
 * Confirms leaving the room: it deletes the thread through ChatManager with the flag true, sets
 * result code 1 and finishes the activity.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

final class LeaveConfirmListener implements DialogInterface.OnClickListener{
    final ChatSettingsFragment owner;

    LeaveConfirmListener(ChatSettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ChatManager.getInstance().deleteThread(this.owner.thread, true);
        this.owner.activity.setResult(1);
        this.owner.activity.finish();
    }
}
