/*
 * Passes each validation outcome from an AutoValidateEditText to the static
 * BindTidFragment.onFieldValidated. The field, the result and the flag are forwarded unchanged,
 * together with the fragment this listener was built with.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin;

import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;
import com.syledor.tapatalkpro.view.ValidateEditText.ValidateCallback;

final class BindTidFragment$ValidateListener
implements ValidateCallback {
	
	final BindTidFragment fragment;

	BindTidFragment$ValidateListener(BindTidFragment mainFragment) {
		fragment = mainFragment;
	}
	
	@Override
	public final void onValidated(AutoValidateEditText validateEditText, TextValidator.Result result, boolean bl) {
		BindTidFragment.onFieldValidated(fragment, validateEditText, result, bl);
	}
}
