/*
 * Builds the dialogs that prompt the user about their account email. showConfirmEmailDialog shows
 * the session's address with change and confirm buttons and reports to an optional callback.
 * showUnconfirmedPromptIfNeeded wraps it with a check of the session's confirmed flag and adds a
 * toast. createActivateEmailDialog returns a one-button notice that the caller must show.
 */
package com.syledor.actionmenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.directory.ActivationCodeResender;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.settings.UpdateTTIDPwdEmailActivity;
import com.tapatalk.fiatforumcom.R;

public final class EmailDialogs {

    /**
     * Result codes passed to EmailDialogCallback.onResult; showConfirmEmailDialog itself only ever
     * reports RESULT_CONFIRM and RESULT_NONE.
     */
    public static int RESULT_NONE = 0;
    public static int RESULT_CONFIRM = 1;
    public static int RESULT_RESEND = 2;
    public static int RESULT_CHANGE = 3;

    /**
     * The callback may be null. The change button opens the update screen without calling it, so
     * in that case the caller sees no result.
     */
    public static void showConfirmEmailDialog(final Activity activity, final EmailDialogCallback callback) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(activity.getString(R.string.tapatalk_confirm_email_title));
        dialog.setMessage(activity.getString(R.string.tapatalk_confirm_email_content, UserSession.getInstance().getEmail()));
        dialog.setNegativeButton(activity.getString(R.string.change_email), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UpdateTTIDPwdEmailActivity.launch(activity, 3);
            }
        });
        dialog.setNeutralButton(activity.getString(R.string.sso_status_action_confirm_tapatalk_email), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The activation code resend is requested before the callback hears
                // RESULT_CONFIRM.
                ActivationCodeResender.resendActivationCode(activity);
                if (callback != null) {
                    callback.onResult(RESULT_CONFIRM);
                }
            }
        });
        // Only a cancel, such as back or a tap outside, yields RESULT_NONE; a button click
        // dismisses the dialog without firing this listener.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onResult(RESULT_NONE);
                }
            }
        });
        dialog.create().show();
    }

    /**
     * Returns true when the session's email is unconfirmed and the dialog was shown, and false
     * with nothing shown otherwise; it returns without waiting for the user's choice.
     */
    public static boolean showUnconfirmedPromptIfNeeded(final Activity activity) {
        if (!UserSession.getInstance().isEmailConfirmed()) {
            showConfirmEmailDialog(activity, new EmailDialogCallback() {
                @Override
                public void onResult(int result) {
                    // Only RESULT_CONFIRM leads to a toast naming the session email; every other
                    // code returns with nothing shown.
                    if (result == RESULT_NONE) {
                        return;
                    }
                    String toast;
                    if (result == RESULT_CONFIRM) {
                        toast = activity.getString(R.string.send_confirmemail_message, UserSession.getInstance().getEmail());
                    } else {
                        return;
                    }
                    Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * The caller must show the returned dialog; its single button has an empty listener and relies
     * on AlertDialog dismissing itself on click.
     */
    public static Dialog createActivateEmailDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.activatedemaildialog_message)).setPositiveButton(activity.getString(R.string.loginerrordialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
            }
        });
        return builder.create();
    }
}
