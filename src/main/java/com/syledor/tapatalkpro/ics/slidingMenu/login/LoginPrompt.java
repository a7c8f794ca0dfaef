/*
 * Shows a single explanatory dialog whose Login button opens LoginHelper's credential dialog.
 * setMessage must be called before show for a custom text to appear.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

/**
 * Tells the user that what they asked for needs a forum account (the message), and offers to log
 * in (LoginHelper).
 */
public final class LoginPrompt {
    private final BaseActivity activity;
    /**
     * When this is left empty, show uses the generic required_membership_subforum string.
     */
    private String message;

    public LoginPrompt(BaseActivity activity) {
        this.activity = activity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void show(final ForumStatus forumStatus) {
        // Skips silently when there is no screen, when the screen is finishing, or when there is
        // no forum to log in to.
        if (activity == null || activity.isFinishing() || forumStatus == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Without a forum entry the dialog simply has no title.
        if (forumStatus.tapatalkForum != null) {
            builder.setTitle(forumStatus.tapatalkForum.getName());
        }
        builder.setMessage(StringUtils.isEmpty(message) ? activity.getString(R.string.required_membership_subforum) : message)
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The new helper has no message; it goes straight to asking for the user
                        // name and password.
                        new LoginHelper(activity).login(forumStatus);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }
}
