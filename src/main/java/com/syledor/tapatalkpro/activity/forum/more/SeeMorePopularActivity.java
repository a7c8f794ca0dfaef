/*
 * Hosts one SeeMorePopularFragment in the content frame, chosen by the integer type passed in the
 * launch intent. The two start methods build that intent: the short one puts only type 2, the long
 * one adds a forum and a CMS url. onCreate reads the type and url back, titles the toolbar, and
 * picks which fragment factory to use.
 */
package com.syledor.tapatalkpro.activity.forum.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

public class SeeMorePopularActivity extends BaseForumActivity {
    private int type;
    private TapatalkForum tapatalkForum;
    private String cmsUrl;

    public static void start(Activity context) {
        Intent intent = new Intent(context, SeeMorePopularActivity.class);
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }

    public static void start(Activity context, TapatalkForum tapatalkForum, int type, String cmsUrl) {
        Intent intent = new Intent(context, SeeMorePopularActivity.class);
        intent.putExtra("tapatalkforum", tapatalkForum);
        intent.putExtra("type", type);
        intent.putExtra("cmsurl", cmsUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in place before any view is created.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);
        View toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);

        Intent in = getIntent();
        type = in.getIntExtra("type", 0);
        cmsUrl = in.getStringExtra("cmsurl");
        // The forum is taken from the inherited forum field; this method does not read the
        // tapatalkforum extra itself.
        this.tapatalkForum = forum;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Type 1 is titled as articles; every other type, including the default 0, is titled
            // as trending.
            actionBar.setTitle(getString(type == 1 ? R.string.see_more_articles : R.string.see_more_trending));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        Fragment fragment;
        // Types 0 and 1 get a fragment with the forum and CMS url; any other value, such as the 2
        // set by the short start method, gets a fragment built from the type alone.
        if (type != 0 && type != 1) {
            fragment = SeeMorePopularFragment
                    .newInstance(type);
        } else {
            fragment = SeeMorePopularFragment
                    .newInstance(forum, type, cmsUrl);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragmentById = fragmentManager.findFragmentById(R.id.content_frame);
        // When a fragment is already in the frame, as after the activity is recreated, it is
        // replaced rather than stacked; the tag is the new fragment's hash code.
        if (fragmentById == null) {
            fragmentTransaction.add(R.id.content_frame, fragment, String.valueOf(fragment.hashCode()));
        } else {
            fragmentTransaction.replace(R.id.content_frame, fragment, String.valueOf(fragment.hashCode()));
        }
        // commitAllowingStateLoss lets the commit go through even after state has been saved, in
        // which case the change is not kept on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
