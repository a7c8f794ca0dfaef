/*
 * Follows all users listed on a recommended-users card in one request, then dismisses the card the
 * same way the dismiss listener does.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.view.View;

import com.syledor.tapatalkpro.action.FollowCallback;
import com.syledor.tapatalkpro.action.FollowUserManager;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.directory.feed.view.UserCardHolder;
import com.syledor.tapatalkpro.util.CacheKeyUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;

final class UserCardFollowListener implements View.OnClickListener {
    final FeedCardBinder owner;
    final FeedRecommendDataModel model;
    final UserCardHolder holder;

    UserCardFollowListener(FeedCardBinder owner, FeedRecommendDataModel model, UserCardHolder holder) {
        this.owner = owner;
        this.model = model;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The model's data list is joined into one string for FollowUserManager; an empty result
        // skips the follow request.
        String selected = StringUtils.join(model.getDataList());
        if (!StringUtils.isEmpty(selected)) {
            new FollowUserManager(owner.activity).followUsers(selected, new FollowCallback() {
            });
        }
        if (model != null) {
            String dismissUserCardTag = model.getForumID();
            // The same forum-scoped timestamp key and cache key as the dismiss listener, so
            // following also hides the card.
            PreferenceUtil.getPreferences(owner.activity).edit().putLong("show_feed_recommend_user_card" + dismissUserCardTag, System.currentTimeMillis()).apply();
            CacheKeyUtil.removeCache(owner.activity, StringUtils.isEmpty(dismissUserCardTag) ? CacheKeyUtil.buildKey("feedlist_recommend_user_data_cache_key660") : CacheKeyUtil.buildKey("feedlist_recommend_user_data_cache_key660", dismissUserCardTag));
        }
        // The card is dismissed on the same tap whether or not a follow request was sent.
        owner.listener.removeCardAt(holder.getAdapterPosition());
    }
}
