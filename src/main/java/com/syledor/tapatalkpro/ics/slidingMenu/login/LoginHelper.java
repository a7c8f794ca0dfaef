/*
 * Call order matters: setMessage, then show, then login, then send. show hands the message to a
 * LoginPrompt, whose button opens a fresh helper's credential dialog, and that dialog's button
 * calls send. send keeps the activity's progress shown while LoginEngine runs and hides it on both
 * outcomes. On success the returned ForumStatus replaces the session in ConversationManager and in
 * a forum activity. On failure a toast shows the server's text. Each helper belongs to one
 * BaseActivity, which supplies the dialogs, the strings and the progress display.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syledor.base.BaseActivity;
import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.action.LoginCallback;
import com.syledor.tapatalkpro.action.LoginEngine;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.tapatalk.fiatforumcom.R;

/**
 * Signs the user in to a forum with its forum account: login asks for the user name and password
 * and sends them (LoginEngine, "login"); the account is kept with the forum, the screen takes the
 * new session, and the screens of the forum are told (update_forum_login_status). show first
 * explains why (setMessage) and offers to log in.
 */
public final class LoginHelper {
    private final BaseActivity activity;
    /**
     * Written by setMessage and read only by show; when it is left empty, LoginPrompt uses its
     * default text instead.
     */
    private String message;

    public LoginHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a new helper with nothing cached, so a message set on one instance never
     * reaches another.
     */
    public static LoginHelper getInstance(BaseActivity activity) {
        return new LoginHelper(activity);
    }

    public static LoginHelper forActivity(BaseActivity activity) {
        return getInstance(activity);
    }

    /**
     * The screen must be a BaseActivity.
     */
    public static LoginHelper from(Activity activity) {
        // Casts without checking, so passing an Activity that is not a BaseActivity throws
        // ClassCastException.
        return getInstance((BaseActivity) activity);
    }

    /**
     * The reason shown by show before the user chooses to log in.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Explains that the forum needs its members to log in (the message), and offers to.
     */
    public void show(ForumStatus forumStatus) {
        // Only this prompt receives the message; its login button works through a separate
        // LoginHelper.
        LoginPrompt prompt = new LoginPrompt(activity);
        prompt.setMessage(message);
        prompt.show(forumStatus);
    }

    public void startLogin(ForumStatus forumStatus) {
        login(forumStatus);
    }

    /**
     * Asks for the forum account and logs in with it.
     */
    public void login(final ForumStatus forumStatus) {
        // Returns quietly when there is no forum or no screen, or when the screen is finishing, so
        // no dialog is attached to an activity that is going away.
        if (forumStatus == null || activity == null || activity.isFinishing()) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Sides get 20dp, the top half of that (10dp) and the bottom none, converted to pixels for
        // this screen.
        int padding = DisplayUtils.dpToPx(activity, 20f);
        layout.setPadding(padding, padding / 2, padding, 0);
        final EditText userName = new EditText(activity);
        userName.setHint(R.string.username);
        userName.setSingleLine(true);
        // Prefills the user name stored with the forum, so usually only the password needs typing.
        if (forumStatus.tapatalkForum != null && !StringUtils.isEmpty(forumStatus.tapatalkForum.getUserName())) {
            userName.setText(forumStatus.tapatalkForum.getUserName());
        }
        final EditText password = new EditText(activity);
        password.setHint(R.string.password);
        password.setSingleLine(true);
        // The text class combined with the password variation masks what is typed.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(userName);
        layout.addView(password);
        // The title is the forum's name, or the generic login label when there is no
        // tapatalkForum. Cancel only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(forumStatus.tapatalkForum == null ? activity.getString(R.string.login) : forumStatus.tapatalkForum.getName())
                .setView(layout)
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The user name is trimmed, but the password goes exactly as typed,
                        // because spaces can be part of it.
                        send(forumStatus, userName.getText().toString().trim(), password.getText().toString());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    final void send(final ForumStatus forumStatus, String userName, String password) {
        // A blank user name does nothing at all: no progress and no message, and the dialog has
        // already closed.
        if (StringUtils.isEmpty(userName)) {
            return;
        }
        // The progress stays up until one of the two callbacks below hides it; each callback hides
        // it once.
        activity.showProgress(activity.getString(R.string.loading));
        new LoginEngine(activity, forumStatus).login(userName, password, new LoginCallback() {
            @Override
            public void onSuccess(ForumStatus status) {
                activity.hideProgress();
                // The new session is shared with conversations, replaces the forumStatus of a
                // forum activity, and is announced by forum id through AppUtil.
                ConversationManager.getInstance().setForumStatus(status);
                if (activity instanceof BaseForumActivity) {
                    ((BaseForumActivity) activity).forumStatus = status;
                }
                AppUtil.notifyLoggedIn(status.getForumId());
            }

            @Override
            public void onError(int errorCode, String errorMessage, String resultText) {
                activity.hideProgress();
                // resultText wins over errorMessage. For example, resultText empty and
                // errorMessage "Timeout" shows "Timeout"; when both are empty, the network_error
                // string is shown.
                String text = !StringUtils.isEmpty(resultText) ? resultText : errorMessage;
                Toast.makeText(activity, StringUtils.isEmpty(text) ? activity.getString(R.string.network_error) : text,
                        Toast.LENGTH_LONG).show();
            }
        });
    }
}
