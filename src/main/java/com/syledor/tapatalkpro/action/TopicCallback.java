/*
 * Callback receiving a loaded TopicFeedState, or null when loading fails.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.userparse.TopicFeedState;

public abstract interface TopicCallback
{
  public abstract void onTopicLoaded(TopicFeedState feedState);

}
