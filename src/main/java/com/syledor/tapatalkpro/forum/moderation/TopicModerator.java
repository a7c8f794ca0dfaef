package com.syledor.tapatalkpro.forum.moderation;

import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.Topic;

import java.util.List;

/**
 * Applies a topic moderation event ("<app>|moderate_<action>", value = the topic id, posted by
 * the moderation helpers) to the topics a list already shows.
 */
public final class TopicModerator {
    private static final String PREFIX = "com.tapatalk.fiatforumcom|moderate_";

    public static boolean isModerationAction(Object eventName) {
        return eventName instanceof String && ((String) eventName).startsWith(PREFIX);
    }

    public void applyModeration(EventMessage message, List<Object> items, DefaultModerationCallback callback) {
        if (message == null || items == null || callback == null || !isModerationAction(message.getEventName())) {
            return;
        }
        String action = message.getEventName().substring(PREFIX.length());
        String topicId = message.getString("value");
        Topic topic = null;
        for (Object item : items) {
            if (item instanceof Topic && ((Topic) item).getId().equals(topicId)) {
                topic = (Topic) item;
                break;
            }
        }
        if (topic == null) {
            callback.onFailure();
            return;
        }
        if ("stick".equals(action)) {
            topic.setSticked(true);
        } else if ("unstick".equals(action)) {
            topic.setSticked(false);
        } else if ("lock".equals(action)) {
            topic.setClosed(true);
        } else if ("unlock".equals(action)) {
            topic.setClosed(false);
        } else if ("approve".equals(action)) {
            topic.setApproved(true);
        } else if ("unapprove".equals(action)) {
            topic.setApproved(false);
        } else if ("undelete".equals(action)) {
            topic.setDeleted(false);
        } else if ("delete".equals(action)) {
            topic.setDeleted(true);
            callback.handleDelete(topic, 1);
            return;
        } else if ("harddelete".equals(action)) {
            topic.setDeleted(true);
            callback.handleDelete(topic, 2);
            return;
        }
        callback.handleUpdate(topic);
    }
}
