/*
 * Handles the log-in link on the welcome screen. It clears the saved onboarding choices, logs an
 * analytics event and opens the join screen with login as its function, onboarding theming on and
 * profile saving off. It then records the current privacy policy version as accepted.
 */
package com.syledor.tapatalkpro.directory.onboarding.welcome;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tools.tracking.TapatalkTracker;

final class LoginClickListener
        implements View.OnClickListener {

    final WelcomeFragment fragment;

    LoginClickListener(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.resetOnboarding();
        TapatalkTracker.getInstance().logEventAsync("Lets Get Started : Log In");
        // This uses getActivity(), while the other calls use the fragment's cached activity field.
        // Once onActivityCreated has run, both refer to the same host.
        Intent intent = new Intent(fragment.getActivity(), ObJoinActivity.class);
        intent.putExtra("function", "login");
        intent.putExtra("is_onboarding_theme", true);
        intent.putExtra("tag_bool_is_save_profile", false);
        fragment.startActivity(intent);
        //这一处的行为，表示用户更新隐私政策了
        PreferenceUtil.savePrivacyPolicyVersion(fragment.activity, FunctionConfig.getFunctionConfig(fragment.activity).getPpVersion());
    }
}
