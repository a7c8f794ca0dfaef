/*
 * Fills a row view with one clickable text line per forum address. A tap is passed to the listener
 * given at construction as a forum object that holds only that address.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

/**
 * A row listing the forums a member also uses (by address), each opening that forum when tapped.
 */
public class ProfileForumViewHolder extends RecyclerView.ViewHolder {
    private final ForumClickListener listener;

    public ProfileForumViewHolder(View itemView, ForumClickListener listener) {
        super(itemView);
        this.listener = listener;
        // The follow icon is never used in this row, so it stays in the layout but hidden.
        View follow = itemView.findViewById(R.id.follow_icon);
        if (follow != null) {
            follow.setVisibility(View.GONE);
        }
    }

    public void bind(ArrayList<String> forumUrls, String username) {
        if (!(itemView instanceof ViewGroup) || forumUrls == null) {
            return;
        }
        ViewGroup group = (ViewGroup) itemView;
        // Walks backwards so that removing a child does not shift the ones still to be checked.
        // Every child except the follow icon is removed, so binding again replaces the rows
        // instead of adding to them.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            if (group.getChildAt(i).getId() != R.id.follow_icon) {
                group.removeViewAt(i);
            }
        }
        for (final String url : forumUrls) {
            TextView row = new TextView(itemView.getContext());
            row.setText(url);
            // The username becomes each row's content description.
            row.setContentDescription(username);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // A fresh forum object with only the URL set, since nothing else about the
                        // forum is known here.
                        TapatalkForum forum = new TapatalkForum();
                        forum.setUrl(url);
                        listener.onForumClick(forum);
                    }
                }
            });
            group.addView(row);
        }
    }
}
