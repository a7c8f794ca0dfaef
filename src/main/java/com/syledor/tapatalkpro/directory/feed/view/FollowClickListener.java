/*
 * Follows a recommended forum or blog from the follow button on its card. The click maps the
 * holder's current row to a forum, tags it with the "recommend" channel and sends a follow request
 * tracked under "Feed". The Boolean result goes to FollowSubscriber, which redraws the
 * recommendation list on success.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.view.View;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.ForumFollowRequest;

import java.util.HashMap;

final class FollowClickListener implements View.OnClickListener {
     final ForumCardHolder holder;
     final RecommendGroupViewHolder adapter;

    FollowClickListener(ForumCardHolder holder, RecommendGroupViewHolder adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        int position = holder.getAdapterPosition();
        // There is no forum to follow when the holder is bound to no row, for example while the
        // row is being removed.
        if(position == -1)
            return;
        TapatalkForum tapatalkForum = holder.adapter.forums.get(position);
        if(tapatalkForum != null) {
            HashMap<String, String> eventTracker = new HashMap<>();
            eventTracker.put("ActionType", tapatalkForum.getSiteType() == 3 ? "FollowRecommendBlog" : "FollowRecommendForum");
            eventTracker.put("SiteID", String.valueOf(tapatalkForum.getId()));
            tapatalkForum.setChannel("recommend");
            ForumFollowRequest forumfollowrequest = new ForumFollowRequest(holder.adapter.activity);
            forumfollowrequest.setTrackLocation("Feed");
            // The request's observable passes through the activity's bindToLifecycle transformer
            // before subscription. The subscriber reacts only to onNext.
            forumfollowrequest.followForum(tapatalkForum).compose(holder.adapter.activity.<Boolean>bindToLifecycle()).subscribe(new FollowSubscriber(this));
        }
    }
}
