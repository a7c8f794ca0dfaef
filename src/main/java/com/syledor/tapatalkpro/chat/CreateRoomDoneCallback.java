/*
 * Handles the outcome of creating a thread for a "1to1" chat. The spinner is dismissed first. A
 * non-null thread is marked in-room, passed to DaoCore.c and opened in ChatRoomChatActivity. The
 * intent clears the activities above it and carries the user count, and the current activity then
 * finishes. A null thread gives a failure toast and leaves the user on this screen.
 */
package com.syledor.tapatalkpro.chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.tapatalk.fiatforumcom.R;

import java.util.List;

import org.jdeferred.DoneCallback;

final class CreateRoomDoneCallback implements DoneCallback {
    final ChatAddPeopleFragment fragment;
    final ProgressDialog dialog;
    final List users;

    CreateRoomDoneCallback(ChatAddPeopleFragment fragment, ProgressDialog dialog, List users) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.users = users;
    }

    @Override
    public void onDone(Object thread2) {
        BThread thread = (BThread) thread2;
        this.dialog.dismiss();
        if (thread != null) {

            thread.setInRoom(true);
            DaoCore.c(thread);
            Intent intent1 = new Intent(this.fragment.activity, ChatRoomChatActivity.class);
            intent1.putExtra("bthread", thread);
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // This counts every user sent to createThread, so for a "1to1" source it includes the
            // existing members.
            intent1.putExtra("invitgroupnum", this.users.size());
            this.fragment.activity.startActivity(intent1);
            this.fragment.activity.finish();
        } else {
            Toast.makeText(fragment.activity, fragment.activity.getString(R.string.creat_room_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
