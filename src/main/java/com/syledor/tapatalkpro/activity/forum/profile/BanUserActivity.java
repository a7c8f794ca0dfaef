/*
 * A screen with no layout of its own that shows a ban dialog for one member and reports the
 * outcome. onCreate needs a loaded forum and a username. The dialog's ban button starts
 * BanUserAction with this activity as listener, and onSuccess or onFailure closes the screen.
 * Every path ends in finish (cancelling, the negative button, a failure or a success), and only a
 * success sets RESULT_OK.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.action.forum.BanUserAction;
import com.syledor.tapatalkpro.action.forum.BanUserListener;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

/**
 * Bans a forum member (extras username, tapatalk_forum_id, isBan): asks for the reason and whether
 * the member's posts go too, then sends m_ban_user. It ends with RESULT_OK once the forum banned
 * the member, so the profile reloads.
 */
public class BanUserActivity extends BaseForumActivity implements BanUserListener {
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        username = getIntent().getStringExtra("username");
        // Without forum state or a name there is nobody to ban, so the screen closes at once.
        if (forumStatus == null || StringUtils.isEmpty(username)) {
            finish();
            return;
        }
        // Inflated with no parent, since the dialog takes the view.
        View view = getLayoutInflater().inflate(R.layout.ban_reason, null);
        final EditText reasonEdit = (EditText) view.findViewById(R.id.ban_reason);
        final CheckBox deletePosts = (CheckBox) view.findViewById(R.id.delete_other_post);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.ban) + " " + username)
                .setView(view)
                .setPositiveButton(R.string.ban, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgress(getString(R.string.ban));
                        // The reason is trimmed; the mode is 2 when the posts go too and 1
                        // otherwise; the other arguments stay at false and zero.
                        new BanUserAction(forumStatus, BanUserActivity.this, BanUserActivity.this)
                                .banUser(username, reasonEdit.getText().toString().trim(),
                                        deletePosts.isChecked() ? 2 : 1, false, 0, 0);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onSuccess() {
        hideProgress();
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onFailure(String errorText) {
        hideProgress();
        // An empty error text closes the screen without a message.
        if (!StringUtils.isEmpty(errorText)) {
            Toast.makeText(this, errorText, Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
