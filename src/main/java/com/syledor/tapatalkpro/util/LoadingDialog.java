/*
 * Wraps a ProgressDialog for a blocking wait. It is created on the first show() with a fixed
 * message, spins indefinitely and cannot be cancelled by back or an outside touch, so the screen
 * stays blocked until dismiss(). show() and dismiss() skip a finishing activity, a dialog already
 * in the wanted state, and window errors. Calls should come from the UI thread, as for any dialog.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.tapatalk.fiatforumcom.R;

/**
 * A spinner dialog with a message ("Loading..." unless given) that the user cannot cancel while a
 * request runs.
 */
public final class LoadingDialog {
    /**
     * The activity the dialog is attached to; a null or finishing activity makes show() do
     * nothing.
     */
    private final Activity activity;
    /**
     * A string resource id; the text is read only when the dialog is first built.
     */
    private final int messageRes;
    /**
     * Built on the first show() and reused, so repeated show and dismiss pairs reuse one dialog
     * with the same message.
     */
    private ProgressDialog dialog;

    public LoadingDialog(Activity activity) {
        // Uses the R.string.loading message.
        this(activity, R.string.loading);
    }

    public LoadingDialog(Activity activity, int messageRes) {
        this.activity = activity;
        this.messageRes = messageRes;
    }

    public void show() {
        // Showing a dialog on a finishing activity would fail, so this returns without creating
        // one.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setMessage(activity.getString(messageRes));
            dialog.setIndeterminate(true);
            // Not cancelable by back or an outside touch, so the dialog goes away only through
            // dismiss().
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        // The isShowing check makes a second show() while visible do nothing.
        if (!dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                // the window is gone
            }
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        // Safe to call when the dialog was never shown or is already hidden: nothing happens.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // the window is gone
            }
        }
    }
}
