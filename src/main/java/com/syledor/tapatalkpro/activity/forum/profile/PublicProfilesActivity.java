/*
 * Opens and hosts an app account's public profile. The static openProfile methods log a view event
 * and start this activity with the target account id and the source. onCreate then puts a
 * PublicProfileFragment, built from the intent extras, into the content frame.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syledor.base.BaseActivity;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

/**
 * An app account's public profile (extra intent_data_targetauid, optionally
 * intent_data_targetname and intent_data_targetavatar), shown by PublicProfileFragment.
 */
public class PublicProfilesActivity extends BaseActivity {

    public static void openProfile(Context context, String targetAuid, String source) {
        // A requestCode of 0 means a plain start with no result.
        openProfile(context, targetAuid, source, 0);
    }

    /** requestCode above 0 opens it for a result (the caller reloads its follow state then). */
    public static void openProfile(Context context, String targetAuid, String source, int requestCode) {
        TapatalkTracker.getInstance().logEventAsync("Viewed Forumly Profile");
        Intent intent = new Intent(context, PublicProfilesActivity.class);
        intent.putExtra("intent_data_targetauid", targetAuid);
        intent.putExtra("data_from", source);
        // A result can only be requested from an Activity; with any other context a positive
        // requestCode is ignored and a plain start is used.
        if (requestCode > 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                // Android requires a new task when an activity is started from a context that is
                // not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Same as openProfile with no result; the overload below passes the requestCode through.
     */
    public static void start(Context context, String targetAuid, String source) {
        openProfile(context, targetAuid, source, 0);
    }

    public static void start(Context context, String targetAuid, String source, int requestCode) {
        openProfile(context, targetAuid, source, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The title is the target name extra, which openProfile never sets, so the title may
            // be empty.
            getSupportActionBar().setTitle(getIntent().getStringExtra("intent_data_targetname"));
        }
        // Runs only on a fresh start; after recreation the fragment manager restores the fragment
        // already added.
        if (savedInstanceState == null) {
            PublicProfileFragment fragment = PublicProfileFragment.newInstance(
                    getIntent().getStringExtra("intent_data_targetauid"),
                    getIntent().getStringExtra("intent_data_targetname"),
                    getIntent().getStringExtra("intent_data_targetavatar"));
            fragment.setHasOptionsMenu(true);
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
        }
    }
}
