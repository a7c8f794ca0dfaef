/*
 * Starts interest picking from the welcome screen. It clears the saved onboarding choices, logs a
 * tracking event and opens the interest chooser. It then records the current privacy policy
 * version as accepted.
 */
package com.syledor.tapatalkpro.directory.onboarding.welcome;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.directory.onboarding.ObChooseActivity;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tools.tracking.TapatalkTracker;

final class ChooseInterestsClickListener
        implements View.OnClickListener {

    /**
     * The owning fragment. Its activity field is set in onActivityCreated, and this listener needs
     * it for the intent and the preference write.
     */
    final WelcomeFragment fragment;

    ChooseInterestsClickListener(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        //清空标签，被关注对象，已缓存论坛
        fragment.resetOnboarding();
        TapatalkTracker.getInstance().trackSimpleEvent("ob_pick_int");
        Intent intent = new Intent(fragment.activity, ObChooseActivity.class);
        fragment.startActivity(intent);
        //这一处的行为，表示用户更新隐私政策了
        PreferenceUtil.savePrivacyPolicyVersion(fragment.activity, FunctionConfig.getFunctionConfig(fragment.activity).getPpVersion());
    }
}
