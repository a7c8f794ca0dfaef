/*
 * Handles skipping the welcome screen. It logs the skip, stores the is_onboarding_user flag as
 * true, starts sign-in through TapatalkIdSignHelper and records the current privacy policy version
 * as accepted. Unlike the choose and login listeners, it does not clear the saved onboarding
 * choices.
 */
package com.syledor.tapatalkpro.directory.onboarding.welcome;

import android.view.View;

import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tools.tracking.TapatalkTracker;

final class SkipOnboardingClickListener
        implements View.OnClickListener {

    final WelcomeFragment fragment;

    SkipOnboardingClickListener(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        TapatalkTracker.getInstance().trackSimpleEvent("ob_welcome_skip");
        PreferenceUtil.getPreferences(fragment.getActivity()).edit().putBoolean("is_onboarding_user", true).apply();
        TapatalkIdSignHelper.startSignIn(fragment.activity);
        // 这一处的行为，表示用户更新隐私政策了
        PreferenceUtil.savePrivacyPolicyVersion(fragment.activity, FunctionConfig.getFunctionConfig(fragment.activity).getPpVersion());
    }
}
