/*
 * Holds the follower and following counters of a profile row and wires the two tappable areas when
 * the holder is built. A tap on either area goes through a small listener class to the matching
 * ProfileItemListener callback. No row position is involved, so the callbacks carry no item or
 * index.
 */
package com.syledor.tapatalkpro.directory.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

final class FollowHolder extends RecyclerView.ViewHolder{

    View followingArea;
    View followerArea;
    TextView followingNumber;
    TextView followerNumber;
    TextView followingText;
    TextView followerText;

    public FollowHolder(View itemView, ProfileItemListener listener) {
        super(itemView);
        followerArea = itemView.findViewById(R.id.profile_item_follower_area);
        followingArea = itemView.findViewById(R.id.profile_item_following_area);
        followerNumber = (TextView) itemView.findViewById(R.id.profile_item_follower_number);
        followingNumber = (TextView) itemView.findViewById(R.id.profile_item_following_number);
        followerText = (TextView) itemView.findViewById(R.id.profile_item_follower_text);
        followingText = (TextView) itemView.findViewById(R.id.profile_item_following_text);
        // Both handlers are set once here rather than at bind time, so a recycled holder keeps
        // them.
        followerArea.setOnClickListener(new FollowerClickListener(this, listener));
        followingArea.setOnClickListener(new FollowingClickListener(this, listener));
    }
}
