/*
 * Hosts the followed-forum list as its own screen. start launches it, and onCreate applies the
 * theme, installs the toolbar and title, then places an AccountFragment in the content frame.
 */
package com.syledor.tapatalkpro.directory.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

public class FollowingGroupsActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, FollowingGroupsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and before the layout is inflated, so the
        // window and its views are built with it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);
        View toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);

        setTitle(getString(R.string.groups));

        // A non-null saved state means the fragment manager is restoring the fragment that was
        // added before, so adding it again would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.content_frame, AccountFragment.newInstance(this, false))
                .commit();
    }
}
