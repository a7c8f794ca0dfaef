/*
 * Ties an undelete request from a TopicActionController to one Topic. onResponse never reads the
 * EngineResponse and only clears that Topic object's deleted flag, so the change stays local to
 * it.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import com.syledor.tapatalkpro.action.forum.EngineResponseCallback;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.EngineResponse;

/**
 * Marks the topic as not deleted when the undelete response arrives, whatever the outcome.
 */
final class UndeleteTopicCallback implements EngineResponseCallback {
    final TopicActionController owner;
    final Topic topic;

    @Override
    public void onResponse(EngineResponse engineResponse) {
        topic.setDeleted(false);
    }

    UndeleteTopicCallback(TopicActionController controller, Topic targetTopic) {
        owner = controller;
        topic = targetTopic;
    }
}
