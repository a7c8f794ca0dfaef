/*
 * Cancel handler for the welcome message dialog, behaving the same as the description one:
 * keyboard away, dialog closed.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.syledor.tapatalkpro.util.tk.KeyboardUtils;

/**
 * Cancel of the next step card's text dialog: nothing is sent.
 */
final class CancelWelcomeMessageClickListener implements DialogInterface.OnClickListener {
    final ForumFeedFragment fragment;
    final EditText input;

    CancelWelcomeMessageClickListener(ForumFeedFragment fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Hidden through the dialog's own input field before dismiss, otherwise the soft keyboard
        // can outlive the dialog.
        KeyboardUtils.hideKeyboard(fragment.hostActivity, input);
        dialog.dismiss();
    }
}
