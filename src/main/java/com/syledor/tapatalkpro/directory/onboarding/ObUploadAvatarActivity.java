/*
 * Shows the avatar upload step. It applies the app theme, and the onboarding theme when the intent
 * asks for it, lays out the onboarding frame and puts a new UploadAvatarFragment in that frame.
 * Picker results that come back to this screen are passed on to that fragment.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.UploadAvatarFragment;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

/**
 * Hosts UploadAvatarFragment, which gets this screen's extras as its arguments: confirming the
 * profile ("is_confirm_userinfo"), finishing a sign-up or connect ("action_type" with email,
 * username, password or token, "avatar_url"), or a new avatar ("intent_bool_is_save_profile").
 */
public class ObUploadAvatarActivity extends BaseActivity {

    private UploadAvatarFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both themes are set before super.onCreate and setContentView, because a theme set after
        // the views are inflated would not reach them.
        ThemeUtil.applyTheme(this);
        if (getIntent().getBooleanExtra("is_onboarding_theme", false)) {
            StringUtils.applyOnboardingTheme(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_onboardingentry);
        setToolbar(findViewById(R.id.toolbar));
        // Registered so that ObActivityManager's finishActivities can close this screen along with
        // the other onboarding screens.
        ObActivityManager.getInstance().addActivity(this);

        fragment = UploadAvatarFragment.newInstance(this);
        // Without extras the fragment gets an empty Bundle, never null, so it can always read its
        // arguments and fall back on their defaults.
        fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace rather than add, so the frame holds only this fragment; its hash code serves as
        // its tag.
        transaction.replace(R.id.fragmentframe, fragment, String.valueOf(fragment.hashCode()));
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // transaction may then be lost.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of pickers this screen started (gallery 1000, camera 1001) go to the fragment.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
