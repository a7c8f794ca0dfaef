/*
 * Runs as the fail step of a room-creation promise and ends the wait that the caller started with
 * the given dialog.
 */
package com.syledor.tapatalkpro.chat;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.tapatalk.fiatforumcom.R;

import org.jdeferred.FailCallback;

/**
 * A new chat could not be created: the progress dialog closes and the user is told.
 */
final class CreateRoomFailCallback implements FailCallback<com.braunster.chatsdk.c.a_2> {
    final ChatManager manager;
    final ProgressDialog dialog;

    CreateRoomFailCallback(ChatManager manager, ProgressDialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public void onFail(com.braunster.chatsdk.c.a_2 error) {
        // Dismissed only if still showing, because the dialog may already be closed.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Uses the dialog's context, so the toast can still be shown after the dialog is
        // dismissed.
        Toast.makeText(dialog.getContext(), R.string.creat_room_failed, Toast.LENGTH_SHORT).show();
    }
}
