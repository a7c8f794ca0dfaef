/*
 * Shows the auto-follow settings screen. onCreate applies the theme, inflates a layout with a
 * toolbar and a content container, and sets the action bar title and up arrow. It then puts a new
 * AutoFollowSettingsFragment into that container. The up arrow closes the activity.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

public class AutoFollowSettingactivity extends BaseActivity{
	private ActionBar actionBar;
	public AutoFollowSettingsFragment settingsFragment;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Runs before super.onCreate and setContentView, so whatever it sets is in place before
		// the layout is inflated.
		ThemeUtil.applyTheme(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);

		settingsFragment = AutoFollowSettingsFragment.newInstance();

		Toolbar toolbar = findViewById(R.id.toolbar);

		setToolbar(toolbar);


		// Returns the toolbar only after setToolbar has installed it as the action bar.
		actionBar = getSupportActionBar();
		actionBar.setTitle(getString(R.string.setting_username_auto_follow));
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		actionBar.setDisplayShowTitleEnabled(true);

		actionBar.setDisplayShowCustomEnabled(false);


		replaceContent(settingsFragment);
	}

	/**
	 * Adds the fragment when the container is empty and replaces it otherwise, tagging it with its
	 * hash code as a string. commitAllowingStateLoss lets the commit run even after the activity
	 * state was saved, but then the change may not survive a state restore.
	 */
	private void replaceContent(Fragment fragment) { //替换framelayout容器
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if(getFragmentManager().findFragmentById(R.id.content_frame) == null)
			transaction.add(R.id.content_frame, fragment, String.valueOf(fragment.hashCode()));
		else transaction.replace(R.id.content_frame, fragment, String.valueOf(fragment.hashCode()));
		transaction.commitAllowingStateLoss();

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId()) {
			// The case has no break, so after finish control still reaches the super call below.
			case android.R.id.home: finish();

		}

		return super.onOptionsItemSelected(item);
	}
}
