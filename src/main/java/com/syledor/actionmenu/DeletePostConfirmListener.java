/*
 * Positive-button handler of the advanced delete dialog. It picks the delete mode from the radio
 * button and sends the typed reason and the post list to ModeratePostAction, then refreshes the
 * thread's post list if one is reachable.
 */
package com.syledor.actionmenu;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;

import com.syledor.tapatalkpro.action.forum.ModeratePostAction;
import com.syledor.tapatalkpro.forum.thread.ThreadPostHandler;

import java.util.ArrayList;

final class DeletePostConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Read even when its radio group is hidden, so the layout's default checked state then decides
     * the mode.
     */
    final RadioButton hardDeleteButton;
    final ModeratePostAction action;
    /**
     * Also read when hidden, which sends whatever text it holds, often an empty string.
     */
    final EditText reasonInput;
    final ArrayList posts;
    final ThreadPostHandler threadHandler;

    DeletePostConfirmListener(RadioButton hardDeleteButton,
                             ModeratePostAction action,
                             EditText reasonInput,
                             ArrayList posts,
                             ThreadPostHandler threadHandler) {
        this.hardDeleteButton = hardDeleteButton;
        this.action = action;
        this.reasonInput = reasonInput;
        this.posts = posts;
        this.threadHandler = threadHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Mode 2 is a hard delete, 1 a soft delete
        if (hardDeleteButton.isChecked()) {
            action.deletePosts(reasonInput.getText().toString(), 2, posts);
        } else {
            action.deletePosts(reasonInput.getText().toString(), 1, posts);
        }
        // The handler and its adapter may each be null; in either case the refresh is skipped,
        // otherwise notifyDataSetChanged redraws the list once deletePosts has returned.
        if (threadHandler != null && threadHandler.getAdapter() != null) {
            threadHandler.getAdapter().notifyDataSetChanged();
        }
    }
}
