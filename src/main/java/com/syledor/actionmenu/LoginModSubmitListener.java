/*
 * Submit handler of the moderator login dialog. Each click creates a LoginModHelper for the forum,
 * starts a login with the typed password, and hands in a callback that holds this listener.
 * Through it, the result can later reach the activity and the moderator target.
 */
package com.syledor.actionmenu;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.syledor.tapatalkpro.action.forum.LoginModHelper;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.moderator.sections.ModeratorActions;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;

final class LoginModSubmitListener implements DialogInterface.OnClickListener {
    final ForumStatus forumStatus;
    final Activity activity;
    final EditText passwordInput;
    final ModeratorActions moderatorTarget;

    LoginModSubmitListener(ForumStatus forumStatus,
                          Activity activity,
                          EditText passwordInput,
                          ModeratorActions moderatorTarget) {
        this.forumStatus = forumStatus;
        this.activity = activity;
        this.passwordInput = passwordInput;
        this.moderatorTarget = moderatorTarget;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A new helper is created on every click, so no login state is kept in this listener
        // between clicks.
        LoginModHelper helper = new LoginModHelper(forumStatus, activity);
        helper.login(
                passwordInput.getText().toString(),
                new LoginModResultCallback(this));
        // The keyboard is hidden right after the login is started, not when the result arrives.
        KeyboardUtils.hideSoftKeyboard(activity, passwordInput);
    }
}
