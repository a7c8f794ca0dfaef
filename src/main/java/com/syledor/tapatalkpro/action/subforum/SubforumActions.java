package com.syledor.tapatalkpro.action.subforum;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CacheEntry;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tools.tracking.TapatalkTracker;

/**
 * Keeps the app's own record of the topics the user subscribed to in a forum (the
 * SUBSCRIBE_TOPIC table), next to the subscription sent to the forum: a subscription is stored
 * (or taken back from "unsubscribed"), an unsubscription marks the record.
 */
public final class SubforumActions {
    private final ForumStatus forumStatus;

    public SubforumActions(Activity activity, ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }

    /**
     * channel names where the subscription came from ("manual": the topic menu).
     */
    public void subscribeTopic(int forumId, String userId, String topicId, String channel) {
        TapatalkForum forum = forumStatus.tapatalkForum;
        CacheEntry entry = forum.getLocalSubscribeTopic(topicId);
        if (entry == null) {
            entry = new CacheEntry();
            entry.setTopicId(topicId);
            entry.setTapatalkForumId(String.valueOf(forumId));
        }
        entry.setIsUnsubscribed(false);
        DaoManager.getSubscribeTopicDao().insertOrReplace(entry);
        TapatalkTracker.getInstance().trackEventWithValue("Subscribe Topic", "Channel", channel);
    }

    public void unsubscribeTopic(String forumId, Object topicId) {
        if (topicId == null) {
            return;
        }
        forumStatus.tapatalkForum.unSubscribeTopic(topicId.toString());
    }
}
