/*
 * Handles the dismiss tap on a recommended-forums card through a show-less confirmation dialog.
 * When the card has no model or its forum ID is global, confirming records a dismissal time and
 * drops the cached forum recommendations. In both branches the card is then removed from the feed
 * at the holder's current position.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.FeedSubscriptionRequest;
import com.syledor.tapatalkpro.directory.feed.view.RecommendGroupViewHolder;
import com.syledor.tapatalkpro.util.CacheKeyUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

final class RecommendForumDismissListener implements View.OnClickListener {
    final FeedCardBinder owner;
    final FeedRecommendDataModel model;
    final RecommendGroupViewHolder holder;

    RecommendForumDismissListener(FeedCardBinder owner, FeedRecommendDataModel model, RecommendGroupViewHolder holder) {
        this.owner = owner;
        this.model = model;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(owner.activity).setTitle(R.string.showless)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null model is treated like the app-wide card with forum ID global. In
                        // both cases the timestamp and cache clear happen only when the owner has
                        // a listener.
                        if (model == null || "global".equals(model.getForumID())) {
                            if (owner.listener != null) {
                                PreferenceUtil.getPreferences(owner.activity).edit().putLong("show_feed_recommend_forums_card", System.currentTimeMillis()).apply();
                                CacheKeyUtil.removeCache(owner.activity, CacheKeyUtil.buildKey("feedlist_recommend_forum_data_cache_key660"));
                            }
                        } else {
                            FeedSubscriptionRequest feedSubscriptionRequest = new FeedSubscriptionRequest();
                            feedSubscriptionRequest.setFeedId(model.getFeedId());
                            feedSubscriptionRequest.setAction(2);
                            Activity activity = owner.activity;
                            StringUtils.init();
                        }
                        // Runs after either branch, at the position read when Yes is pressed,
                        // using the binder's listener directly.
                        owner.listener.removeCardAt(holder.getAdapterPosition());
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; no preference or cache is touched.
                dialog.dismiss();
            }
        }).create().show();
    }
}
