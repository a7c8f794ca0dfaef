/*
 * Turns a FeedItem's status code into a dialog on the given activity. Code 259 offers
 * continue-as-guest and, where allowed, change password; 257 asks for login; 258 shows an account
 * status or asks for login; 260 offers to open a link in the browser; 256 shows a forum status
 * message. Other codes show nothing. While the activity's extraFlag is set, handleStatus shows
 * nothing. The 259 and 260 dialogs set the flag, and their dismiss listeners or the browser button
 * clear it.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.AlertDialog;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.activity.forum.profile.ProfileFragment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginHelper;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

public final class FeedStatusDialogs {

    private static void showLoginDialog(BaseActivity activity, ForumStatus status, String message) {
        // Checked again because showLoginDialog can be reached by more than one code path.
        if (activity.extraFlag)
            return;
        LoginHelper mHelper = LoginHelper.forActivity(activity);
        // An empty message falls back to the subforum membership text.
        if (StringUtils.isEmpty(message)) {
            mHelper.setMessage(activity.getString(R.string.required_membership_subforum));
        } else {
            mHelper.setMessage(message);
        }
        mHelper.show(status);
    }

    /**
     * Has a single button that only closes the dialog; extraFlag is left untouched.
     */
    private static void showMessageDialog(BaseActivity activity, String title, String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setNegativeButton(activity.getString(R.string.loginerrordialog_yes), new NoOpClickListener());
        builder.create().show();
    }

    public static void handleStatus(FeedItem feedItem, BaseActivity activity, ForumStatus status) {
        if (activity.extraFlag)
            return;
        if (feedItem.code == 259) {
            String message = feedItem.message;
            // Shown only while the activity is resumed. Otherwise nothing appears and the flag
            // stays clear, so a later bind can try again.
            if (activity.isResumed()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(status.tapatalkForum.getName())
                        .setMessage(message)
                        .setNegativeButton(activity.getString(R.string.continue_as_guest),
                                new ContinueAsGuestListener(activity, status));

                // The change-password button is added only when the forum allows a password reset.
                if (ProfileFragment.canResetPassword(status)) {
                    builder.setPositiveButton(activity.getString(R.string.change_password), new ChangePasswordListener(activity, status));
                }
                builder.setOnDismissListener(new ClearDialogFlagOnDismiss(activity)).create().show();
                // Set after show, so further binds skip every dialog until dismissal clears the
                // flag.
                activity.extraFlag = true;
            }
            return;
        }
        if (feedItem.code == 257) {
            showLoginDialog(activity, status, feedItem.message);
            return;
        }
        if (feedItem.code == 258) {
            // Logged-in users of the five listed types get an account-status dialog; any other
            // user type shows nothing. Users who are not logged in get the login dialog instead.
            // Example: a logged-in validating user sees the account status title with the
            // validating text.
            if (status.isLogin()) {
                String message = "";
                if ("banned".equals(status.getUserType())
                        || "unapproved".equals(status.getUserType())
                        || "inactive".equals(status.getUserType())
                        || "validating".equals(status.getUserType())
                        || "normal".equals(status.getUserType())) {
                    String title = activity.getString(R.string.account_status);
                    if ("banned".equals(status.getUserType()))
                        message = activity.getString(R.string.forum_account_status_banned);
                    else if ("unapproved".equals(status.getUserType()))
                        message = activity.getString(R.string.forum_account_status_unapproved);
                    else if ("inactive".equals(status.getUserType()))
                        message = activity.getString(R.string.forum_account_status_inactive);
                    else if ("validating".equals(status.getUserType()))
                        message = activity.getString(R.string.forum_account_status_validating);
                    else if ("normal".equals(status.getUserType()))
                        message = activity.getString(R.string.no_permission_to_access);


                    showMessageDialog(activity, title, message);
                }
            } else {
                showLoginDialog(activity, status, feedItem.message);
            }
            return;
        }
        // Unlike 259, this dialog does not check isResumed. The flag is cleared either on
        // dismissal or when the browser button is pressed.
        if (feedItem.code == 260) {
            String message = feedItem.message;
            String url = feedItem.url;
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(activity).setTitle(status.tapatalkForum.getName())
                            .setMessage(message)
                            .setNegativeButton(activity.getString(R.string.open_in_broswer),
                                    new OpenInBrowserListener(activity, url));
            builder.setOnDismissListener(new ClearDialogFlagOnDismissBrowser(activity)).create().show();
            activity.extraFlag = true;
            return;
        }
        // Uses fixed strings and ignores the item's own message.
        if (feedItem.code == 256) {
            showMessageDialog(activity, activity.getString(R.string.forum_status),
                    activity.getString(R.string.forum_id_valid));
        }
    }
}
