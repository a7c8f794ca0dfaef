/*
 * Forwards a tap on the resend-email area to the profile listener's resend callback.
 */
package com.syledor.tapatalkpro.directory.profile;

import android.view.View;

final class ResendEmailClickListener implements View.OnClickListener {

    final UserHolder holder;
    final ProfileItemListener listener;

    ResendEmailClickListener(UserHolder holder, ProfileItemListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        listener.onResendEmailClick();
    }
}
