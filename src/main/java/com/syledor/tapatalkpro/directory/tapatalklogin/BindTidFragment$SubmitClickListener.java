package com.syledor.tapatalkpro.directory.tapatalklogin;

import android.view.View;

final class BindTidFragment$SubmitClickListener implements View.OnClickListener {
	
	final BindTidFragment fragment;
	
	BindTidFragment$SubmitClickListener(BindTidFragment paramBindTidFragment) {
		fragment = paramBindTidFragment;
	}
	
	@Override
	public final void onClick(View paramView) {
		BindTidFragment.onSubmit(fragment);
	}
}
