/*
 * Callbacks a profile list's rows use to report item taps and actions.
 */
package com.syledor.tapatalkpro.directory.profile;

import android.view.View;

public interface ProfileItemListener {
    void onItemClick(View view, int position, EntryProfileItem profileItem);

    void onCameraClick();

    void onResendEmailClick();

    void onFollowerClick();

    void onFollowingClick();
}
