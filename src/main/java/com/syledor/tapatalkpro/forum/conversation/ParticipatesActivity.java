/*
 * Lists a conversation's participants and, where allowed, invites more by name. onCreate uses the
 * forumStatus the base activity holds and the intent extras, fills a ListView through
 * ParticipatesAdapter and starts its follow-status load. The menu item opens a name dialog, and
 * its names go to ConversationAction.inviteParticipants on an io thread. A successful invite shows
 * a toast and closes the screen with RESULT_OK; a failed one shows the server message or a stock
 * failure text and keeps the screen open.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.action.forumpm.ConversationAction;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.participates.ParticipatesAdapter;
import com.syledor.tapatalkpro.util.tk.TkRxException;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The participants of a conversation (extras tapatalk_forum_id, conv_id, participants: user id
 * to {username, icon_url}, can_invite), with their app account and VIP marks; a tap opens the
 * member's profile. Where the user may invite, the menu adds members by name (invite_participant);
 * the screen then ends with RESULT_OK so the conversation reloads.
 */
public class ParticipatesActivity extends BaseForumActivity {
    /**
     * Menu id of the invite item, which is added only when canInvite is set.
     */
    private static final int MENU_INVITE = 1;

    /** Follow state of the participants, by user id (filled by the adapter). */
    public HashMap<String, ProfilesCheckFollowBean> followStatusMap = new HashMap<String, ProfilesCheckFollowBean>();
    private String convId;
    private boolean canInvite;

    /**
     * Opened for a result, so the caller's onActivityResult receives requestCode together with
     * RESULT_OK after an invite.
     */
    public static void start(Activity activity, int forumId, String convId, HashMap<String, HashMap<String, Object>> participants,
                             boolean canInvite, int requestCode) {
        Intent intent = new Intent(activity, ParticipatesActivity.class);
        intent.putExtra("tapatalk_forum_id", forumId);
        intent.putExtra("conv_id", convId);
        // A HashMap is Serializable, so it travels as a serializable extra and is read back with
        // getSerializableExtra.
        intent.putExtra("participants", participants);
        intent.putExtra("can_invite", canInvite);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a forum status nothing can be loaded or invited, so the screen closes; the
        // return skips the rest of setup.
        if (forumStatus == null) {
            finish();
            return;
        }
        convId = getIntent().getStringExtra("conv_id");
        // Defaults to false, so the invite item stays hidden when the extra is missing.
        canInvite = getIntent().getBooleanExtra("can_invite", false);
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.conversation_invite);
        }
        // The list is added in code to the layout's content_frame container.
        ListView listView = new ListView(this);
        ((FrameLayout) findViewById(R.id.content_frame)).addView(listView);
        // Read back as an untyped map; a missing extra gives an empty one.
        HashMap participants = (HashMap) getIntent().getSerializableExtra("participants");
        ParticipatesAdapter adapter = new ParticipatesAdapter(this, forumStatus, listView,
                participants == null ? new HashMap() : participants);
        adapter.loadFollowStatus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without the invite right, the menu shows only the base items.
        if (canInvite) {
            menu.add(0, MENU_INVITE, 0, R.string.add_people).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_INVITE) {
            askNames();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Names separated by ";" or ",". */
    void askNames() {
        final EditText namesEdit = new EditText(this);
        namesEdit.setHint(R.string.search_a_user);
        new AlertDialog.Builder(this)
                .setTitle(R.string.add_people)
                .setView(namesEdit)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<String> names = new ArrayList<String>();
                        // Splits on ";" or "," and trims each piece. For example, "ann, bob;;  cy"
                        // gives ann, bob and cy, and the empty piece is dropped.
                        for (String name : namesEdit.getText().toString().split("[;,]")) {
                            if (!TextUtils.isEmpty(name.trim())) {
                                names.add(name.trim());
                            }
                        }
                        // With no names left, the dialog just closes and no request is made.
                        if (!names.isEmpty()) {
                            invite(names);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    void invite(List<String> names) {
        // Runs on an io thread, delivers on the main thread, and is bound to the activity's
        // lifecycle through bindToLifecycle.
        new ConversationAction(forumStatus, this).inviteParticipants(convId, names, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<HashMap>bindToLifecycle())
                .subscribe(new Subscriber<HashMap>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a TkRxException carries a server message; any other error, or an
                        // empty message, shows invite_failed.
                        String message = e instanceof TkRxException ? ((TkRxException) e).getMsg() : null;
                        Toast.makeText(ParticipatesActivity.this, TextUtils.isEmpty(message)
                                ? getString(R.string.invite_failed) : message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(HashMap result) {
                        Toast.makeText(ParticipatesActivity.this, R.string.invite_sucess, Toast.LENGTH_SHORT).show();
                        // Only this path sets a result, so cancel or back leaves Android's default
                        // RESULT_CANCELED.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
