/*
 * Applies the result of a username check to the username field. A taken name marks the field
 * USERNAME_DUPLICATED with state 2 and shows the server message. A free name marks it SUCCESS with
 * state 1 and an empty tip.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin;

import com.syledor.tapatalkpro.action.user.UsernameCheckCallback;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;

final class BindTidFragment$UsernameCheckListener implements UsernameCheckCallback {
	
	final BindTidFragment fragment;
	
	BindTidFragment$UsernameCheckListener(BindTidFragment bindTidFragment) {
		fragment = bindTidFragment;
	}
	
	@Override
	public final void onChecked(Boolean taken, String message) {
		// taken is a boxed Boolean, so a null value would throw a NullPointerException when it is
		// unboxed here.
		if (taken.booleanValue()) {
			fragment.usernameEdit.setResult(TextValidator.Result.USERNAME_DUPLICATED);
			fragment.applyFieldState(fragment.usernameEdit, 2);
			fragment.showErrorTip(fragment.usernameEdit, TextValidator.Result.USERNAME_DUPLICATED, message);
		} else {
			fragment.usernameEdit.setResult(TextValidator.Result.SUCCESS);
			fragment.applyFieldState(fragment.usernameEdit, 1);
			fragment.showErrorTip(fragment.usernameEdit, TextValidator.Result.SUCCESS, "");
		}
		// This runs in both branches, so the done button always reflects the latest check.
		fragment.updateDoneButtonState();
	}
}
