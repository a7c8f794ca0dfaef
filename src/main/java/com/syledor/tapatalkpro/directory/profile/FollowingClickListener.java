/*
 * Forwards a tap on the following area to the profile listener's following callback, with no
 * position or item attached.
 */
package com.syledor.tapatalkpro.directory.profile;

import android.view.View;

final class FollowingClickListener implements View.OnClickListener {

    final FollowHolder holder;
    final ProfileItemListener listener;

    FollowingClickListener(FollowHolder holder, ProfileItemListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        listener.onFollowingClick();
    }
}
