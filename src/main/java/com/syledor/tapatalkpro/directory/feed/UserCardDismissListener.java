/*
 * Confirms and dismisses a recommended-users card from a show-less dialog. It performs the same
 * three steps as the forum-named overflow listener: it writes a timestamp under a forum-scoped
 * preference key, clears the user-recommendation cache, and removes the card.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.directory.feed.view.UserCardHolder;
import com.syledor.tapatalkpro.util.CacheKeyUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

final class UserCardDismissListener implements View.OnClickListener {
    final FeedCardBinder owner;
    final FeedRecommendDataModel model;
    final UserCardHolder holder;

    UserCardDismissListener(FeedCardBinder owner, FeedRecommendDataModel model, UserCardHolder holder) {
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
                        if (model != null) {
                            String dismissUserCardTsg = model.getForumID();
                            // For forum ID 42 the key is show_feed_recommend_user_card42; an empty
                            // ID leaves just the base key.
                            PreferenceUtil.getPreferences(owner.activity).edit().putLong("show_feed_recommend_user_card" + dismissUserCardTsg, System.currentTimeMillis()).apply();
                            // An empty forum ID clears the app-wide cache entry; any other ID
                            // clears only that forum's entry.
                            CacheKeyUtil.removeCache(owner.activity, StringUtils.isEmpty(dismissUserCardTsg) ? CacheKeyUtil.buildKey("feedlist_recommend_user_data_cache_key660") : CacheKeyUtil.buildKey("feedlist_recommend_user_data_cache_key660", dismissUserCardTsg));
                        }
                        // Removal runs even when model is null, in which case the card leaves the
                        // feed with no timestamp recorded.
                        owner.listener.removeCardAt(holder.getAdapterPosition());
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();

    }
}
