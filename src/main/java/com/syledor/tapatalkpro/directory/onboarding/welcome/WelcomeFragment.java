/*
 * Drives the welcome screen. onActivityCreated caches the host activity, logs a start event and
 * begins loading interest tags so their images can be fetched early. onCreateView picks a
 * background by API level, and onViewCreated sets up the policy text and three click listeners.
 * Each listener reads the package-private activity field. resetOnboarding empties the saved tags,
 * followees and cached forums; it runs on every resume and before the choose and login paths.
 */
package com.syledor.tapatalkpro.directory.onboarding.welcome;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.search.InterestTagLoader;
import com.syledor.tapatalkpro.directory.onboarding.OnboardingHelper;
import com.syledor.tapatalkpro.policy.PolicyTextHelper;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

public final class WelcomeFragment extends BaseFragment {
    private RelativeLayout backgroundLayout;
    /**
     * Host activity, assigned in onActivityCreated. The click listeners and resetOnboarding use
     * it, so it is null until that callback has run.
     */
    BaseActivity activity;

    public static WelcomeFragment newInstance() {
        WelcomeFragment fragment = new WelcomeFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The cached-forums save is the only call that takes the activity. Because onResume runs after
     * onActivityCreated, the field is set by the time this runs from there.
     */
    final void resetOnboarding(){
        //清空标签，被关注对象，已缓存论坛
        OnboardingHelper.saveSelectedTags((ArrayList) null);
        OnboardingHelper.saveFolloweeIds(null);
        OnboardingHelper.saveCachedForums(activity, null);
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // An already-set value is kept, so a repeated onActivityCreated does not replace it.
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
        TapatalkTracker.getInstance().trackSimpleEvent("ob_start");
        // The preloader callback only starts image loads; this fragment keeps no copy of the tag
        // list.
        new InterestTagLoader(activity).loadTags(null, new InterestTagImagePreloader(this));
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        View view = layoutinflater.inflate(R.layout.guidance_welcome, viewgroup, false);
        backgroundLayout = (RelativeLayout) view.findViewById(R.id.ob_welcome_bg);
        if (android.os.Build.VERSION.SDK_INT < 21) {
            backgroundLayout.setBackgroundResource(R.color.text_blue_14B6DA);
        } else {
            backgroundLayout.setBackgroundResource(R.drawable.welcome_bg1);
        }
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the chooser or join screen. Earlier picks
        // are dropped each time this screen comes back to the front.
        resetOnboarding();
    }

    @Override
    public final void onViewCreated(View v, Bundle bundle) {
        super.onViewCreated(v, bundle);
        if (v == null) {
            return;
        }
        TapatalkTracker.getInstance().logEventAsync("Viewed Lets Get Started");
        View rlStart = v.findViewById(R.id.ob_welcome_start_lay);
        TextView tvLogin = (TextView) v.findViewById(R.id.ob_welcome_login_tv);
        TextView tvPolicy = (TextView) v.findViewById(R.id.ob_welcome_policy_text);
        View tvSkip = v.findViewById(R.id.ob_welcome_skip);
        TextView tvTitle = (TextView) v.findViewById(R.id.ob_welcome_title_tv);
        tvTitle.setVisibility(View.GONE);
        ImageView ivlogo = (ImageView) v.findViewById(R.id.ob_welcome_logo);
        ivlogo.setImageResource(R.drawable.tapatalk_logo_with_title);
        PolicyTextHelper.applyPolicyLinks(getActivity(), tvPolicy);
        rlStart.setOnClickListener(new ChooseInterestsClickListener(this));
        tvSkip.setOnClickListener(new SkipOnboardingClickListener(this));
        // The message is built as HTML text followed by an anchor with href 'login'. Taps are
        // handled by the LoginClickListener set on the whole TextView, not by the link target.
        tvLogin.setText(Html.fromHtml(getString(R.string.ob_sign_up_login_message) + " <a " + "href='login'>" + getString(R.string.guidance_welcome_login) + "</a>"));
        tvLogin.setOnClickListener(new LoginClickListener(this));
        return;
    }
}
