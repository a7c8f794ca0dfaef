/*
 * Opens the join/login screen when the login text is tapped, passing a fixed tag that marks the
 * entry profile as the source.
 */
package com.syledor.tapatalkpro.directory.profile;

import android.app.Activity;
import android.view.View;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

final class LoginClickListener implements View.OnClickListener {

    final LoginHolder holder;
    final Activity activity;

    LoginClickListener(LoginHolder holder, Activity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The tag string is the only data sent; nothing from the row is passed along.
        ObJoinActivity.start(activity, "data_from_entry_profile_login");
    }
}
