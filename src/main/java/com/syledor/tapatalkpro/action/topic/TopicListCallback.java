/*
 * Receives the topics produced by a topic list search.
 */
package com.syledor.tapatalkpro.action.topic;

import com.syledor.tapatalkpro.bean.Topic;

import java.util.List;

public interface TopicListCallback {
    void onTopicsLoaded(List<Topic> topicList);
}
