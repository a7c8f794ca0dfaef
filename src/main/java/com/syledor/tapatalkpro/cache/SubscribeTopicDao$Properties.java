package com.syledor.tapatalkpro.cache;

import de.greenrobot.dao.Property;

/**
 * Properties of the CacheEntry rows of SubscribeTopicDao (table "SUBSCRIBE_TOPIC").<br/>
 * greenDAO reads a DAO's columns from the class named {@code <Dao>$Properties}; SubscribeTopicDao
 * declares none of its own, so this class, which has that name, supplies them.
 */
public class SubscribeTopicDao$Properties {
    public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    public final static Property TopicId = new Property(1, String.class, "topicId", false, "TOPIC_ID");
    public final static Property TapatalkForumId = new Property(2, String.class, "tapatalkForumId", false, "TAPATALK_FORUM_ID");
    public final static Property SubforumId = new Property(3, String.class, "subforumId", false, "SUBFORUM_ID");
    public final static Property SubforumName = new Property(4, String.class, "subforumName", false, "SUBFORUM_NAME");
    public final static Property MuteStatus = new Property(5, Boolean.class, "muteStatus", false, "MUTE_STATUS");
    public final static Property OnceUnfollow = new Property(6, Boolean.class, "onceUnfollow", false, "ONCE_UNFOLLOW");
    public final static Property IsUnsubscribed = new Property(7, Boolean.class, "isUnsubscribed", false, "IS_UNSUBSCRIBED");
    public final static Property HideBell = new Property(8, Boolean.class, "hideBell", false, "HIDE_BELL");
}
