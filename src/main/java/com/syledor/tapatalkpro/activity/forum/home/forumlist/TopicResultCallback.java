/*
 * Receives the parsed TopicFeedState when a topic page load is delivered.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import com.syledor.tapatalkpro.userparse.TopicFeedState;

/**
 * callback for topic fetch.
 */
public interface TopicResultCallback {

    void onTopicsLoaded(TopicFeedState results);

}
