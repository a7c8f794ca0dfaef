/*
 * Shows the users who liked or thanked a post as a list, built from data passed in the launching
 * Intent. onCreate reads the forum id, the serialized list of user maps and the isLike flag, then
 * looks up the ForumStatus. It sets an action bar title from the list size and hands the list to
 * LikeAndThankAdapter. Tapping a row while logged in opens that user's forum profile and records a
 * tracking event naming the list type. The ForumProgressHost callbacks are empty apart from
 * getActivity and getForumStatus.
 */
package com.syledor.tapatalkpro.forum.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.activity.forum.ForumProgressHost;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LikeAndThankActivity extends BaseForumActivity implements ForumProgressHost {
    private ActionBar actionBar;
    private ListView listView;
    private LikeAndThankAdapter adapter;
    /**
     * Looked up by forum id in onCreate. It stays null when the manager has no status for that id,
     * and then no adapter is created.
     */
    ForumStatus forumStatus;
    /**
     * Holds one map per listed user, read from the "user_map" extra. Rows read its "userid" and
     * "username" keys.
     */
    ArrayList<HashMap> userMaps;
    /**
     * Picks the tracking value "Like" or "Thank". It is false when the extra is absent.
     */
    boolean isLike;
    /**
     * Set to this in onCreate so the anonymous click listener can pass the activity as the context
     * for the profile builder.
     */
    LikeAndThankActivity activity;

    @Override
    public final void onResult(int result, Object resultData) {
    }

    @Override
    public final void showMessage(String message) {
    }

    @Override
    public final void showProgress() {
    }

    @Override
    public final Activity getActivity() {
        return this;
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final ForumStatus getForumStatus() {
        return this.forumStatus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        this.setContentView(R.layout.likeandthank_view);
        this.listView = (ListView) this.findViewById(R.id.likeandthank_list);
        // 0 is the fallback when the extra is missing.
        int forumId = this.getIntent().getIntExtra("tapatalk_forum_id", 0);
        this.forumStatus = ConversationManager.getInstance().getForumStatus(forumId);
        this.userMaps = (ArrayList) this.getIntent().getSerializableExtra("user_map");
        this.isLike = this.getIntent().getBooleanExtra("isLike", false);
        this.setToolbar(this.findViewById(R.id.toolbar));
        this.actionBar = this.getSupportActionBar();
        this.actionBar.setDisplayHomeAsUpEnabled(true);
        this.actionBar.setDisplayShowTitleEnabled(true);
        if (this.userMaps != null) {
            // Zero or one user gets the singular string. The count is prefixed directly, so three
            // users give "3" followed by the plural string.
            if (this.userMaps.size() <= 1) {
                this.actionBar.setTitle(this.userMaps.size() + this.activity.getResources().getString(R.string.likeandthank_title_onelike));
            } else {
                this.actionBar.setTitle(this.userMaps.size() + this.activity.getResources().getString(R.string.likeandthank_title_like));
            }
        }
        if (this.forumStatus != null) {
            this.adapter = new LikeAndThankAdapter(this, this.forumStatus, this.userMaps);
        }
        this.listView.setAdapter(this.adapter);
        this.listView.setDivider(null);
        this.listView.setSelector(R.color.transparent);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception while building the profile launch or tracking is caught and
                // ignored, so the tap simply does nothing.
                try {
                    // Rows open a profile only in a logged-in session; otherwise a tap has no
                    // effect.
                    if (forumStatus.isLogin()) {
                        // position indexes userMaps directly, which matches the adapter, whose row
                        // ids are positions.
                        ResponseMap responseMap = new ResponseMap(userMaps.get(position));
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserid(responseMap.getString("userid", ""));
                        userInfo.setUsername(responseMap.getString("username", ""));
                        new OpenForumProfileBuilder(activity, forumStatus.tapatalkForum.getId()).setUsername(userInfo.getUsername()).setUidText(userInfo.getUserid()).setForum(forumStatus.tapatalkForum).setFlag(false).start();
                        TapatalkTracker tapatalkTracker = TapatalkTracker.getInstance();
                        String propertyName = "ListType";
                        // Sent as property ListType, with the value chosen by isLike.
                        String listType = (isLike) ? "Like" : "Thank";
                        TapatalkTracker.TrackerType trackerType = TapatalkTracker.TrackerType.ALL;
                        tapatalkTracker.trackValueEvent("Discussion Liker/Thanker list View : AvatarUsername", propertyName, listType);
                    }
                } catch (Exception exception) {
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            default: {
                return super.onOptionsItemSelected(menuItem);
            }
            // The up arrow enabled on the action bar just finishes this screen. Every other item
            // goes to the superclass.
            case android.R.id.home: {
                this.finish();
                return true;
            }
        }
    }

}
