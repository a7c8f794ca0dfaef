/*
 * Handles the overflow tap on a recommended-users card. It shows a confirmation dialog whose
 * custom title and positive label depend on whether the model carries a forum name. Confirming
 * records a dismissal time under a forum-scoped preference key, clears the cached user
 * recommendations for that forum or for the whole app, and asks the binder's listener to remove
 * the card.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.directory.feed.view.UserCardHolder;
import com.syledor.tapatalkpro.util.CacheKeyUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

final class ForumCardMoreListener implements View.OnClickListener {
    final FeedCardBinder owner;
    final FeedRecommendDataModel model;
    final UserCardHolder holder;

    ForumCardMoreListener(FeedCardBinder owner, FeedRecommendDataModel model, UserCardHolder holder) {
        this.owner = owner;
        this.model = model;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Inflated with no parent, as a standalone view to hand to setCustomTitle.
        View dialogTitle = LayoutInflater.from(owner.activity).inflate(R.layout.feedcard_dialog_title_textview, null);
        TextView dialogTitleTv = dialogTitle.findViewById(R.id.feedcard_dialog_title);
        final String forumName = model.getForumName();
        boolean hasForumName = !StringUtils.isEmpty(forumName);
        // With forum name Cars, the title is the card-title format string filled with "Cars" in
        // quotes and the button reads dismiss. With an empty name, the title is the plain
        // show-less text and the button reads yes.
        int positiveId = hasForumName ? R.string.dismiss : R.string.yes;
        dialogTitleTv.setText(hasForumName ? owner.activity.getString(R.string.leftright_card_moredialog_title, "\"" + forumName + "\"") : owner.activity.getString(R.string.showless));
        new AlertDialog.Builder(owner.activity).setCustomTitle(dialogTitle)
                .setPositiveButton(positiveId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (model != null) {
                            String dismissUserCardTsg = model.getForumID();
                            // For forum ID 42 the timestamp key is
                            // show_feed_recommend_user_card42, and the cache key is built from the
                            // base name and 42.
                            PreferenceUtil.getPreferences(owner.activity).edit().putLong("show_feed_recommend_user_card" + dismissUserCardTsg, System.currentTimeMillis()).apply();
                            CacheKeyUtil.removeCache(owner.activity, StringUtils.isEmpty(dismissUserCardTsg) ? CacheKeyUtil.buildKey("feedlist_recommend_user_data_cache_key660") : CacheKeyUtil.buildKey("feedlist_recommend_user_data_cache_key660", dismissUserCardTsg));
                        }
                        // The position is read when the button is pressed. RecyclerView returns
                        // NO_POSITION (-1) if the holder is no longer bound to an item.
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
