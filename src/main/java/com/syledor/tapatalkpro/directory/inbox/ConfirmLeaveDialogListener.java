/*
 * Positive button of the delete-and-leave confirmation. After dismissing, it deletes the room's
 * thread through the chat manager, then drops the row from the fragment's room list so the
 * no-messages placeholder can appear.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.chat.ChatManager;

final class ConfirmLeaveDialogListener implements DialogInterface.OnClickListener {
    final RoomOptionsListener fragmentListener;

    ConfirmLeaveDialogListener(RoomOptionsListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ChatManager.getInstance().deleteThread(fragmentListener.thread, true);
        fragmentListener.fragment.chatRooms.remove(fragmentListener.item);
        fragmentListener.fragment.showNoMessagesIfEmpty();
    }
}
