package com.syledor.tapatalkpro.action.topic;

import com.syledor.tapatalkpro.bean.Topic;

/**
 * Receives one page of a topic read by TopicLoader.
 */
public interface TopicCallback {
    void onTopic(Topic topic);

    /** loginRequired is true when the forum answered that the topic needs a login. */
    void onError(boolean loginRequired, String message);
}
