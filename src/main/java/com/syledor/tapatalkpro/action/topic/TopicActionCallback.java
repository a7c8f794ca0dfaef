/*
 * Callback contract for a topic action result and for a loaded topic.
 */
package com.syledor.tapatalkpro.action.topic;

import com.syledor.tapatalkpro.bean.Topic;

public interface TopicActionCallback {
	void onActionResult(boolean isSuccess, String errorMessage, String error);
	void onTopicResult(Topic topic, String error);
}
