/*
 * Hosts PublicProfileFragment under a toolbar titled with the public-profile string, with an up
 * arrow that closes the activity. onCreate applies the theme, inflates the content frame, installs
 * the toolbar as the action bar and places a new fragment in the frame.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

public class PublicProfileSettingActivity extends AppCompatActivity {

	private ActionBar actionBar;

	public PublicProfileFragment profileFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme goes on before super.onCreate and setContentView so that inflated views pick
		// it up.
		ThemeUtil.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		profileFragment = PublicProfileFragment.newInstance();
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setTitle(getString(R.string.setting_public_profile));
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowCustomEnabled(false);
		Fragment fragment = profileFragment;
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		// Adds the fragment when the frame is empty and replaces it otherwise, for instance when a
		// recreated activity already has a restored fragment there. The tag is the fragment's hash
		// code as text. commitAllowingStateLoss avoids the exception a plain commit throws after
		// state has been saved.
		if (getFragmentManager().findFragmentById(R.id.content_frame) == null)
			transaction.add(R.id.content_frame, fragment,
					String.valueOf(fragment.hashCode()));
		else
			transaction.replace(R.id.content_frame, fragment,
					String.valueOf(fragment.hashCode()));
		transaction.commitAllowingStateLoss();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The up arrow finishes the activity, yet the call still passes every item on to the
		// superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

}
