/*
 * Opens the forum profile screen for the user shown in a person row. It fills an
 * OpenForumProfileBuilder from that row's UserBean and starts it.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.app.Activity;
import android.view.View;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;

final class PersonProfileClickListener implements View.OnClickListener {
    final UserCardHolder adapter;
    final PersonViewHolder holder;

    PersonProfileClickListener(PersonViewHolder holder, UserCardHolder adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        int position = holder.getAdapterPosition();
        // A row with no adapter position has no bean to open, so the click is ignored.
        if (position == -1) return;

        UserBean userBean = holder.adapter.users.get(position);
        // The owning card's context is cast to Activity, so this throws ClassCastException if that
        // context is any other kind of Context.
        OpenForumProfileBuilder openForumProfile = new OpenForumProfileBuilder((Activity) holder.adapter.context, userBean.getFid());
        // The user id is passed as text, together with the forum username and avatar URL from the
        // same bean.
        openForumProfile.setUidText(String.valueOf(userBean.getFuid()))
                .setUsername(userBean.getForumUsername())
                .setAvatarUrl(userBean.getForumAvatarUrl())
                .setFlag(true);
        openForumProfile.start();
    }
}
