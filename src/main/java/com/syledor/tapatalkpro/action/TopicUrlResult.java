/*
 * Result of resolving a URL: a type code plus either a topic or a subforum. The getters return an
 * empty object in place of a missing one, so callers never receive null.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;

public final class TopicUrlResult {
    /**
     * Stays -1 unless resolveUrl finds a post, topic or forum id.
     */
    int type = -1;
    Topic topic;
    Subforum subforum;

    public final int getType() {
        return this.type;
    }

    public final Topic getTopic() {
        return this.topic == null ? new Topic() : this.topic;
    }

    public final Subforum getSubforum() {
        return this.subforum == null ? new Subforum() : this.subforum;
    }
}
