package com.syledor.tapatalkpro.forum.moderation;

import com.syledor.tapatalkpro.bean.Topic;

/**
 * Told by TopicModerator how a moderation done elsewhere changed a topic that a list shows.
 * Each hook does nothing by default; a list overrides the ones it reacts to.
 */
public class DefaultModerationCallback {

    /** The topic changed in place (stuck, closed, approved...). Return true when handled. */
    public boolean handleUpdate(Topic topic) {
        return false;
    }

    /** The topic was deleted: moveType 1 soft, 2 hard (gone from the forum). */
    public boolean handleDelete(Topic topic, int moveType) {
        return false;
    }

    /** No topic of the list matches the event. */
    public void onFailure() {
    }
}
