/*
 * Full-screen onboarding entry that hosts WelcomeFragment in the fragmentframe container and hides
 * the action bar. It registers itself with ObActivityManager and asks FunctionConfig to refresh.
 * It forwards every activity result to the hosted fragment.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.WindowManager;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.directory.onboarding.welcome.WelcomeFragment;
import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

public class ObEntryActivity extends BaseActivity {

	private BaseLifecycleFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeUtil.applyTheme(this);
		// The fullscreen window flag is set before super.onCreate and setContentView so the layout
		// is laid out without the status bar.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_onboardingentry);
		setToolbar(findViewById(R.id.toolbar));
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.hide();
		ObActivityManager.getInstance().addActivity(this);
		BaseLifecycleFragment f = WelcomeFragment.newInstance();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// If a fragment already occupies the container, for example after recreation, it is
		// replaced; otherwise the welcome fragment is added. Either way, its hash code is used as
		// the tag.
		if (getSupportFragmentManager().findFragmentById(R.id.fragmentframe) != null) {
			fragmentTransaction.replace(R.id.fragmentframe, f, String.valueOf(f.hashCode()));
		} else {
			fragmentTransaction.add(R.id.fragmentframe, f, String.valueOf(f.hashCode()));
			
		}
		fragment = f;
		// commitAllowingStateLoss does not throw if the state has already been saved.
		fragmentTransaction.commitAllowingStateLoss();
		invalidateOptionsMenu();
		FunctionConfig.refreshFunctionConfig(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// fragment is always assigned in onCreate, so the result reaches WelcomeFragment as well
		// as the activity.
		fragment.onActivityResult(requestCode, resultCode, data);
	}
}
