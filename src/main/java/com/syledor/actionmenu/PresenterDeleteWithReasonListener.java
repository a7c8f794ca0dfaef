/*
 * Submit handler of the presenter-based delete form. It shows progress, then reads the reason text
 * and the hard-delete radio button at click time. It passes both with the post id to the
 * presenter's deletePost, then hides the soft keyboard.
 */
package com.syledor.actionmenu;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;

import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.forum.thread.ThreadPresenter;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;

final class PresenterDeleteWithReasonListener implements DialogInterface.OnClickListener {
    final ThreadFragment thread;
    final EditText deleteReason;
    final RadioButton hardDelete;
    final ThreadPresenter presenter;
    final String postId;
    final Activity activity;

    PresenterDeleteWithReasonListener(final ThreadFragment thread, final EditText deleteReason,
        final RadioButton hardDelete,
        final ThreadPresenter presenter, final String postId,
        final Activity activity) {
        this.thread = thread;
        this.deleteReason = deleteReason;
        this.hardDelete = hardDelete;
        this.presenter = presenter;
        this.postId = postId;
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.thread.showProgress();
        // The reason starts empty, so a null getText still sends an empty string instead of
        // failing.
        String string = "";
        if (this.deleteReason.getText() != null) {
            string = this.deleteReason.getText().toString();
        }
        // The hard-delete flag is true only when the hard option is checked at this moment;
        // otherwise the presenter receives false.
        this.presenter.deletePost(postId, hardDelete.isChecked(), string);
        KeyboardUtils.hideSoftKeyboard(this.activity, this.deleteReason);
    }
}
