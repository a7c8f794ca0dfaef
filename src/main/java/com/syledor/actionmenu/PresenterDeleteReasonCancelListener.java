/*
 * Cancel handler for the presenter-based delete form; it only hides the soft keyboard the reason
 * field may have raised, and the button press closes the dialog.
 */
package com.syledor.actionmenu;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.syledor.tapatalkpro.util.tk.KeyboardUtils;

final class PresenterDeleteReasonCancelListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final EditText deleteReason;

    PresenterDeleteReasonCancelListener(final Activity activity, final EditText editText) {
        this.activity = activity;
        this.deleteReason = editText;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        KeyboardUtils.hideSoftKeyboard(this.activity, this.deleteReason);
    }
}
