/*
 * Opens a screen that lists users. The static helpers pack the list kind, ids and an item count
 * into intent extras and start the screen for result with request code 100. onCreate then hands
 * those same extras to a FollowListFragment placed in content_frame. The activity keeps a
 * reference to that fragment, forwards activity results to it, and on back returns the fragment's
 * result intent as RESULT_OK. A permission result for request code 5 either shows a denial message
 * or, once the phone-state and contacts checks pass, opens EmailContactActivity.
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

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;
import com.syledor.tapatalkpro.util.PermissionRequest;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowListActivity extends BaseActivity {

    /**
     * The fragment this activity created in onCreate; onActivityResult and onBackPressed skip it
     * while it is null.
     */
    FollowListFragment fragment;

    /**
     * Every launcher in this class uses request code 100, so the caller's onActivityResult can't
     * tell the list kinds apart by code alone.
     */
    public static void openProfileFollowing(Activity activity, int auid,
                                            int itemCount) {
        Intent intent = new Intent(activity,
                FollowListActivity.class);
        intent.putExtra("follow_list_type",
                FollowListType.AUID_PROFILE_FOLLOWING);
        intent.putExtra("follow_list_auid", auid);
        intent.putExtra("follow_list_item_count", itemCount);
        activity.startActivityForResult(intent,
                100);
    }

    /**
     * Alias for openProfileFollowing with identical arguments.
     */
    public static void startFollowingList(Activity activity, int auid, int itemCount) { openProfileFollowing(activity, auid, itemCount); }

    public static void startFollowerList(Activity activity, int auid, int itemCount) { openProfileFollowers(activity, auid, itemCount); }

    /**
     * Starts ForumFollowListActivity, not this class, with the likes type. The item count is taken
     * from map.size(), so map must be non-null, and the list itself travels as a serializable
     * extra.
     */
    public static void openLikesList(final Activity activity, int fid,
                                     int selfUserId, ArrayList<HashMap> map, boolean autoLogin) {
        Intent intent = new Intent(activity,
                ForumFollowListActivity.class);
        intent.putExtra("follow_list_type", FollowListType.LIKES_LIST);
        intent.putExtra("tapatalk_forum_id", fid);
        intent.putExtra("self_forum_user_id", selfUserId);
        intent.putExtra("follow_list_item_count", map.size());
        intent.putExtra("follow_list_user_map", map);
        activity.startActivityForResult(intent,
                100);
    }

    public static void openProfileFollowers(Activity activity, int auid,
                                            int itemCount) {
        Intent intent = new Intent(activity,
                FollowListActivity.class);
        intent.putExtra("follow_list_type",
                FollowListType.AUID_PROFILE_FOLLOWERS);
        intent.putExtra("follow_list_auid", auid);
        intent.putExtra("follow_list_item_count", itemCount);
        activity.startActivityForResult(intent,
                100);
    }

    /**
     * Gives the fragment the result first, then lets the base class handle it as usual.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * setResult must run before super.onBackPressed finishes the activity, or the caller gets the
     * default RESULT_CANCELED; with no fragment nothing is set.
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
        // Runs before super.onCreate and setContentView, so whatever theme it sets is in effect
        // when the layout is inflated.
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
        // The launch extras become the fragment's arguments unchanged, so keys such as
        // follow_list_type set by the static helpers reach it directly.
        fragment.setArguments(getIntent().getExtras());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After recreation the frame may already hold a restored fragment; replace swaps it for
        // the new one instead of stacking two, and the tag is just the new fragment's hash code.
        if (fragmentManager.findFragmentById(R.id.content_frame) == null) {
            transaction.add(R.id.content_frame, fragment,
                    String.valueOf(fragment.hashCode()));
        } else {
            transaction.replace(R.id.content_frame, fragment,
                    String.valueOf(fragment.hashCode()));
        }
        // Commits even if state was already saved, accepting that the transaction can be lost
        // rather than throwing.
        transaction.commitAllowingStateLoss();
        invalidateOptionsMenu();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as when the request is interrupted, skips the denial path
        // and falls through to re-checking both permissions.
        if (requestCode == 5) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                new PermissionRequest(this, 4).showDeniedMessage();
            } else {
                // EmailContactActivity opens only when both checks pass.
                if (StringUtils.checkPhoneStatePermission(FollowListActivity.this, null)) {
                    if (StringUtils.checkContactsPermission(FollowListActivity.this, null)) {
                        startActivity(new Intent(this, EmailContactActivity.class));
                    }
                }
            }
        }
    }
}
