/*
 * Forwards a click on the submit button to the static BindTidFragment.onSubmit, passing the
 * fragment it was built with.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin;

import android.view.View;

final class BindTidFragment$SubmitClickListener implements View.OnClickListener {
	
	final BindTidFragment fragment;
	
	BindTidFragment$SubmitClickListener(BindTidFragment bindTidFragment) {
		fragment = bindTidFragment;
	}
	
	@Override
	public final void onClick(View view) {
		BindTidFragment.onSubmit(fragment);
	}
}
