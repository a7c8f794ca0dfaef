/*
 * Starts the login flow for the given forum when a no-permission item's icon or text is tapped,
 * using the activity captured when the item was bound.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.app.Activity;
import android.view.View;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginHelper;

final class NoPermissionClickListener implements View.OnClickListener {

    final Activity activity;
    final NoPermissionViewHolder holder;
    final ForumStatus status;

    NoPermissionClickListener(NoPermissionViewHolder holder, Activity activity, ForumStatus status) {
        this.holder = holder;
        this.activity = activity;
        this.status = status;
    }

    @Override
    public final void onClick(View itemView) {
        LoginHelper.from(activity).startLogin(status);
    }
}
