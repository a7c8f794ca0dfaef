/*
 * Result of one subscribed-topics load; success, resultReason and errorMessage come from
 * OptionsBean and are set by TopicsEmitter.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.bean.Topic;

import java.util.List;

public final class SubscribedTopicsResult extends OptionsBean {
    public int totalCount;

    public List<Topic> topics;

    public String title2;
}
