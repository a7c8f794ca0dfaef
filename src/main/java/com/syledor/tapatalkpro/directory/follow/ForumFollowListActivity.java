/*
 * Hosts the forum-scoped user lists in a FollowListFragment built from the launch extras. The two
 * static helpers request forum followers or following for a given TapatalkForum, sending both its
 * id and the forum object, and start this activity for result with code 100. Activity results go
 * to the fragment first, and a back press returns the fragment's result intent as RESULT_OK. A
 * permission result for code 5 shows a denial dialog, or opens EmailContactActivity when the
 * phone-state and contacts checks pass.
 */
package com.syledor.tapatalkpro.directory.follow;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;
import com.syledor.tapatalkpro.util.PermissionRequest;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

public class ForumFollowListActivity extends BaseForumActivity {

    /**
     * Created in onCreate; the result and back handlers skip it while it is null.
     */
    FollowListFragment fragment;

    /**
     * forum must be non-null, as its id is read directly. The user id goes under follow_list_uid,
     * while openForumFollowing uses follow_list_auid, so the two list types carry their user id
     * under different keys.
     */
    public static void openForumFollowers(Activity activity, TapatalkForum forum, int uid, int itemCount, boolean fromUserProfile) {
        Intent intent = new Intent(activity, ForumFollowListActivity.class);
        intent.putExtra("follow_list_type", FollowListType.FORUM_PROFILE_FOLLOWERS);
        intent.putExtra("tapatalk_forum_id", forum.getId());
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("follow_list_uid", uid);
        intent.putExtra("follow_list_item_count", itemCount);
        activity.startActivityForResult(intent, 100);
    }

    public static void openForumFollowing(Activity activity, TapatalkForum forum, int auid,
                                          int itemCount, boolean fromUserProfile) {
        Intent intent = new Intent(activity,
                ForumFollowListActivity.class);
        intent.putExtra("follow_list_type",
                FollowListType.FORUM_PROFILE_FOLLOWING);
        intent.putExtra("tapatalk_forum_id", forum.getId());
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("follow_list_auid", auid);
        intent.putExtra("follow_list_item_count", itemCount);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The result is set before super.onBackPressed finishes the activity; without a fragment the
     * caller receives the default cancelled result.
     */
    @Override
    public void onBackPressed() {
        if (fragment != null) {
            Intent intent = fragment.createResultIntent();
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied ahead of super.onCreate and setContentView so the inflated layout uses the
        // chosen theme.
        ThemeUtil.applyTheme(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        /**init toolbar*/
        setToolbar(findViewById(R.id.toolbar));
        /**init actionbar*/
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        fragment = new FollowListFragment();
        // Passes every launch extra, including the forum object, straight through as fragment
        // arguments.
        fragment.setArguments(getIntent().getExtras());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Adds when the frame is empty; replaces a fragment restored after recreation so only the
        // new one remains.
        if (fragmentManager.findFragmentById(R.id.content_frame) == null) {
            transaction.add(R.id.content_frame, fragment,
                    String.valueOf(fragment.hashCode()));
        } else {
            transaction.replace(R.id.content_frame, fragment,
                    String.valueOf(fragment.hashCode()));
        }
        // Allows the commit after state saving, at the cost that it may be dropped.
        transaction.commitAllowingStateLoss();
        invalidateOptionsMenu();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5) {
            // An empty result array skips the dialog and goes to the permission checks again.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                new PermissionRequest(this, 4).showDeniedDialog();
            } else {
                if (StringUtils.checkPhoneStatePermission(ForumFollowListActivity.this, null)) {
                    if (StringUtils.checkContactsPermission(ForumFollowListActivity.this, null)) {
                        startActivity(new Intent(this, EmailContactActivity.class));
                    }
                }
            }

        }
    }

}
