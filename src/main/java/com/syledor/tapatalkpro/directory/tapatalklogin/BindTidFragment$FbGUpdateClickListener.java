/*
 * Handles a click on the username area by recording one tracking event with ActionType "username"
 * and doing nothing else.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin;

import android.view.View;

import com.syledor.tools.tracking.TapatalkTracker;

final class BindTidFragment$FbGUpdateClickListener implements View.OnClickListener {
	
	final BindTidFragment fragment;
	
	BindTidFragment$FbGUpdateClickListener(BindTidFragment bindTidFragment) {
		fragment = bindTidFragment;
	}
	
	@Override
	public final void onClick(View view) {
		TapatalkTracker.getInstance().trackValueEvent("FB/G update view：Action", "ActionType", "username");
	}
}
