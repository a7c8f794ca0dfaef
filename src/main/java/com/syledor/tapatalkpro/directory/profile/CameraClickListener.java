/*
 * Click handler for the camera icon in a user row; it forwards to the profile listener's camera
 * callback.
 */
package com.syledor.tapatalkpro.directory.profile;

import android.view.View;

final class CameraClickListener implements View.OnClickListener {

    final UserHolder holder;
    final ProfileItemListener listener;

    CameraClickListener(UserHolder holder, ProfileItemListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        int position = holder.getAdapterPosition();
        // Skips the callback while the row has no adapter position, as during removal.
        if (position == -1) return;
        listener.onCameraClick();
    }
}
