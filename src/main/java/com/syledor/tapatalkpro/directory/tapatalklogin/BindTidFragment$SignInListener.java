/*
 * Runs when a sign-in attempt finishes. It closes the progress shown by the TapatalkIdSignUtil it
 * was built with and passes the outcome to BindTidFragment.onSignInResult. On success it also
 * hides the keyboard and updates the stored login state.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin;

import com.syledor.tapatalkpro.ics.tapatalkid.SignInCallback;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignUtil;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;

final class BindTidFragment$SignInListener implements SignInCallback
{
  
  final BindTidFragment fragment;
  final TapatalkIdSignUtil signUtil;
  
  BindTidFragment$SignInListener(BindTidFragment fragment, TapatalkIdSignUtil Signutil)
  {
    this.fragment = fragment;
    signUtil = Signutil;
  }
  
  @Override
  public final void onResult(boolean success, final JsonResponse response)
  {
    // The progress is closed before anything else, for failures too, so it never stays up after a
    // result.
    signUtil.dismissProgress();

    BindTidFragment.onSignInResult(fragment, success, response);
    // On failure the keyboard and login state are left as they are, so the user can edit the form
    // and try again.
    if (success) {
      KeyboardUtils.hideKeyboard(fragment.activity, fragment.usernameEdit);
      TapatalkIdSignHelper.updateLoginState(fragment.activity, false);
    }
  }
}
