/*
 * Removes everything stored locally for one forum. It first has ForumDataUtils delete the forum's
 * subforums, then looks up the forum's topic-subscription rows in the subscribe-topic table and
 * deletes them in one transaction.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.cache.CacheEntry;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.SubscribeTopicDao;

import java.util.List;

/**
 * Drops the data stored for a forum that is no longer followed: its subforum tree and its topic
 * subscription records.
 */
public final class ForumDataUtil {

    /**
     * Static helpers only; the private constructor keeps the class from being instantiated.
     */
    private ForumDataUtil() {
    }

    /**
     * removeForumData is given the int id, which it turns into the same text form used in the
     * subscription query below.
     */
    public static void clearForumData(int forumId) {
        ForumDataUtils.removeForumData(forumId);
        // The subscription table stores the forum id as text, so the int is converted with
        // String.valueOf to match; forum 42 matches rows whose TapatalkForumId is "42".
        List<CacheEntry> subscriptions = DaoManager.getSubscribeTopicDao().queryBuilder()
                .where(SubscribeTopicDao.Properties.TapatalkForumId.eq(String.valueOf(forumId)))
                .list();
        // The delete runs only when something matched, so a forum without subscriptions opens no
        // transaction.
        if (!subscriptions.isEmpty()) {
            DaoManager.getSubscribeTopicDao().deleteInTx(subscriptions);
        }
    }
}
