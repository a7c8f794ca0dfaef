/*
 * Forwards a tap on the follower area to the profile listener's follower callback, with no
 * position or item attached.
 */
package com.syledor.tapatalkpro.directory.profile;

import android.view.View;

final class FollowerClickListener implements View.OnClickListener {

    final FollowHolder holder;
    final ProfileItemListener listener;

    FollowerClickListener(FollowHolder holder, ProfileItemListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        listener.onFollowerClick();
    }
}
