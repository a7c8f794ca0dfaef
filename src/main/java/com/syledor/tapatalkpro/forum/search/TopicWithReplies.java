/*
 * Groups one topic with the search replies found in it, starting with the reply it was created
 * for.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicReplyInfoBean;

import java.util.ArrayList;

final class TopicWithReplies {
    private Topic topic;
    private ArrayList<TopicReplyInfoBean> replies;

    public TopicWithReplies(Topic topic, TopicReplyInfoBean reply) {
        this.topic = topic;
        replies = new ArrayList<>();
        replies.add(reply);
    }

    final Topic getTopic() {
        return topic;
    }

    /**
     * Returns the stored list itself, so callers can add further replies to the same topic.
     */
    final ArrayList<TopicReplyInfoBean> getReplies() {
        return replies;
    }
}
