/*
 * Records a tracking event with ActionType "Username" each time the username field gains focus.
 * Losing focus does nothing.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin;

import android.view.View;

import com.syledor.tools.tracking.TapatalkTracker;

final class BindTidFragment$UsernameFocusListener implements View.OnFocusChangeListener {
	
	final BindTidFragment fragment;
	
	BindTidFragment$UsernameFocusListener(BindTidFragment bindTidFragment) {
		fragment = bindTidFragment;
	}
	
	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			TapatalkTracker.getInstance().trackValueEvent("FB/G update view：Action", "ActionType", "Username");
		}
	}
}
