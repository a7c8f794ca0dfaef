/*
 * Decides how to open a subforum tapped in a list. openSubforum checks, in order: link,
 * protection, plain, and a missing activity, status or subforum stops it. A protected subforum
 * that ProtectedForumCache does not report as unlocked gets a password dialog. LoginForumHelper
 * sends the password, and the answer comes back to onPasswordResponse, which marks the subforum
 * unlocked before opening it, so the next open skips the dialog.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.cache.ProtectedForumCache;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.BrowserUtils;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;
import com.syledor.tools.net.net.ResponseMap;
import com.tapatalk.fiatforumcom.R;

import java.util.HashMap;

/**
 * Opens a subforum of a forum: a link subforum opens its web page; a password-protected one asks
 * for its password first (login_forum) unless the user logged into it lately; any other opens its
 * topic list (SubForumActivity).
 */
public final class SubforumNavigator {
    private final BaseActivity activity;
    private final ForumStatus forumStatus;

    public SubforumNavigator(BaseActivity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    public void openSubforum(Subforum subforum) {
        if (subforum == null || activity == null || forumStatus == null) {
            return;
        }
        // A link subforum without a URL is not opened as a link; it falls through to the checks
        // below.
        if (Boolean.TRUE.equals(subforum.isLink()) && !StringUtils.isEmpty(subforum.getUrl())) {
            BrowserUtils.openUrl(activity, subforum.getUrl());
            return;
        }
        if (Boolean.TRUE.equals(subforum.isProtected())
                && !ProtectedForumCache.isUnlocked(activity, forumStatus, subforum.getSubforumId())) {
            askPassword(subforum);
            return;
        }
        SubForumActivity.start(activity, forumStatus.tapatalkForum, subforum);
    }

    public void navigateTo(Subforum subforum) {
        openSubforum(subforum);
    }

    private void askPassword(final Subforum subforum) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.loginforum, null);
        // The password field must be the layout's first child.
        final EditText input = (EditText) layout.getChildAt(0);
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.login_forum_title))
                .setView(layout)
                .setPositiveButton(activity.getString(R.string.submit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The keyboard is hidden on both buttons, since the dialog closes on
                        // either.
                        KeyboardUtils.hideKeyboard(activity, input);
                        // The typed text is sent as it is; an empty entry is still sent, and the
                        // forum decides.
                        new LoginForumHelper(forumStatus, activity).login(input.getText().toString(), subforum,
                                new LoginResponseListener() {
                                    @Override
                                    public void onResponse(EngineResponse response) {
                                        onPasswordResponse(response, subforum);
                                    }
                                });
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KeyboardUtils.hideKeyboard(activity, input);
                    }
                })
                .create()
                .show();
    }

    /**
     * The forum's answer to the password: accepted opens the subforum (and remembers it),
     * refused says so.
     */
    final void onPasswordResponse(EngineResponse response, Subforum subforum) {
        Object raw = response == null ? null : response.getResponse();
        // Accepted needs a successful response whose body is a HashMap with result true; a missing
        // result counts as false.
        boolean accepted = response != null && response.isSuccess() && raw instanceof HashMap
                && new ResponseMap((HashMap) raw).getBoolean("result", false);
        if (accepted) {
            // Marked before opening, so coming back to this subforum later skips the dialog.
            ProtectedForumCache.markUnlocked(activity, forumStatus, subforum.getSubforumId());
            SubForumActivity.start(activity, forumStatus.tapatalkForum, subforum);
        } else if (response != null && !response.isSuccess() && !StringUtils.isEmpty(response.getErrorMessage())) {
            Toast.makeText(activity, response.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, activity.getString(R.string.login_forum_fail), Toast.LENGTH_LONG).show();
        }
    }
}
