/*
 * Plain holder with public fields, filled by TopicListLoader.toResult, which always sets topics to
 * a non-null list.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.bean.Topic;

import java.util.List;

/**
 * One page of a topic list read from the forum (get_topic, get_latest_topic, get_unread_topic,
 * get_participated_topic): whether it was read, its topics, the total the forum reports, and the
 * forum's message and reason code when it was refused (resultReason 4098: login required), the
 * latter in the fields from OptionsBean.
 */
public class TopicListResult extends OptionsBean {
    public List<Topic> topics;
    /**
     * The forum's total, which can exceed topics.size() because only one page is read.
     */
    public int totalNum;
}
