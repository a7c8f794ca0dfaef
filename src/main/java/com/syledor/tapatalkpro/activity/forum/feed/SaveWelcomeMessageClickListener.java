/*
 * Works like the description listener, acting both as the dialog button and as the callback of the
 * edit request, here for the welcome field. On success it only posts an EventBus message. Nothing
 * is set on the forum object and nothing is saved through ForumManager.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.forum.createforum.EditField;
import com.syledor.tapatalkpro.forum.createforum.ResultCallback;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The group's new welcome message, from the next step card's dialog: sent to the backend, then shown in the welcome card.
 */
final class SaveWelcomeMessageClickListener implements DialogInterface.OnClickListener, ResultCallback {
    final ForumFeedFragment fragment;
    final EditText input;

    SaveWelcomeMessageClickListener(ForumFeedFragment fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        KeyboardUtils.hideKeyboard(fragment.hostActivity, input);
        // The trimmed text is sent under EditField.WELCOME_OPEN.
        fragment.imageUploader.editForumField(EditField.forType(EditField.WELCOME_OPEN, input.getText().toString().trim()), this);
    }

    @Override
    public final void onResult(boolean success, String value) {
        if (!success) {
            // A failure without a message is silent.
            if (!StringUtils.isEmpty(value)) {
                StringUtils.showToast(fragment.hostActivity, value);
            }
            return;
        }
        EventMessage message = new EventMessage("update_welcome_message");
        message.put("forumid", fragment.forumStatus.getId());
        // The returned value goes under param_forum_welcome_message, not under the update content
        // key that the other forum edits use.
        message.put("param_forum_welcome_message", value);
        EventBus.getDefault().post(message);
    }
}
