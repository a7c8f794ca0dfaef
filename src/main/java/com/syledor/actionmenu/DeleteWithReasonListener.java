/*
 * Submit handler of the delete form, which can carry a reason and a soft or hard choice. It reads
 * both controls when clicked and starts a PostDeleter request whose result goes to
 * DeleteWithReasonCallback. Its fields are package-visible because that callback reads thread and
 * threadRef from this object.
 */
package com.syledor.actionmenu;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;

import com.syledor.tapatalkpro.action.topic.PostDeleter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.forum.thread.ThreadPostHandler;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;

final class DeleteWithReasonListener implements DialogInterface.OnClickListener {
    final ThreadFragment thread;
    final EditText deleteReason;
    final RadioButton hardDelete;
    final ForumStatus forumStatus;
    final ThreadPostHandler threadRef;
    final String postId;
    final Activity activity;

    DeleteWithReasonListener(final ThreadFragment thread, final EditText deleteReason, final RadioButton hardDelete, final ForumStatus forumStatus, final ThreadPostHandler threadRef, final String postId, final Activity activity) {
        this.thread = thread;
        this.deleteReason = deleteReason;
        this.hardDelete = hardDelete;
        this.forumStatus = forumStatus;
        this.threadRef = threadRef;
        this.postId = postId;
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.thread.showProgress();
        // A null text becomes an empty reason string instead of failing on toString.
        final String string = (this.deleteReason.getText() != null) ? this.deleteReason.getText().toString() : "";
        // This is read at click time, so it reflects the last selection; when the type row is
        // hidden, it keeps the state set when the dialog was built.
        final boolean checked = this.hardDelete.isChecked();
        new PostDeleter(this.forumStatus, this.thread.activity, new DeleteWithReasonCallback(this)).deletePost(this.postId, checked, string);
        // Hides the keyboard that typing a reason may have raised, as the cancel path does.
        KeyboardUtils.hideSoftKeyboard(this.activity, this.deleteReason);
    }
}
