/*
 * Cancel handler of the moderator login dialog. It only hides the soft keyboard attached to the
 * password field; the typed password is never read.
 */
package com.syledor.actionmenu;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.syledor.tapatalkpro.util.tk.KeyboardUtils;

final class LoginModCancelListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final EditText passwordInput;

    LoginModCancelListener(Activity activity, EditText passwordInput) {
        this.activity = activity;
        this.passwordInput = passwordInput;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        KeyboardUtils.hideSoftKeyboard(activity, passwordInput);
    }
}
