/*
 * Hooks into the moderation flow for ForumFeedFragment and works directly on its adapter. Every
 * outcome, failure included, redraws the whole list.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.moderation.DefaultModerationCallback;

/**
 * Applies a moderation done elsewhere to the cards shown: changed topics are shown again, and a
 * topic moved away (type 2) leaves the feed.
 */
final class FeedModerationCallback extends DefaultModerationCallback {
    final ForumFeedFragment fragment;

    FeedModerationCallback(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean handleUpdate(Topic topic) {
        fragment.adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public final boolean handleDelete(Topic topic, int moveType) {
        // Only moveType 2 removes the topic; other delete kinds keep the card and only redraw it.
        // The removal depends on the adapter list holding an equal Topic object.
        if (moveType == 2) {
            fragment.adapter.getItems().remove(topic);
        }
        fragment.adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public final void onFailure() {
        fragment.adapter.notifyDataSetChanged();
    }
}
