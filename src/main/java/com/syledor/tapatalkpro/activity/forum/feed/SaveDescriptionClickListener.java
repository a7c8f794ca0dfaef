/*
 * Plays two roles. As the dialog's button, it reads the text and sends it through the fragment's
 * imageUploader; as that call's ResultCallback, it receives the outcome. On success, the forum
 * object, the stored favorite and EventBus listeners all get the new text.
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
 * The group's new short description, from the next step card's dialog: sent to the backend, then kept on the forum and shown.
 */
final class SaveDescriptionClickListener implements DialogInterface.OnClickListener, ResultCallback {
    final ForumFeedFragment fragment;
    final EditText input;

    SaveDescriptionClickListener(ForumFeedFragment fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        KeyboardUtils.hideKeyboard(fragment.hostActivity, input);
        // The text is trimmed before it is sent; an empty string is sent as well.
        fragment.imageUploader.editForumField(EditField.forType(EditField.DESCRIPTION, input.getText().toString().trim()), this);
    }

    @Override
    public final void onResult(boolean success, String value) {
        if (!success) {
            // A failure without a message is silent, and nothing on the forum changes.
            if (!StringUtils.isEmpty(value)) {
                StringUtils.showToast(fragment.hostActivity, value);
            }
            return;
        }
        // The value returned in the result is what gets stored, not the text that was typed.
        fragment.forumStatus.tapatalkForum.setDescription(value);
        new ForumManager().updateFavoriteForum(fragment.hostActivity, fragment.forumStatus.tapatalkForum);
        EventMessage message = new EventMessage("update_forum_decp");
        // Listeners get the forum id and the new text under the same keys the image updates use.
        message.put("forumid", fragment.forumStatus.getId());
        message.put("param_forum_update_content", value);
        EventBus.getDefault().post(message);
    }
}
