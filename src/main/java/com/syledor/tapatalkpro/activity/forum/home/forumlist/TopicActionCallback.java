/*
 * Empty type with no methods; TopicActionController keeps a field of it.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

public interface TopicActionCallback {
}
