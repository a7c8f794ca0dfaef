package com.syledor.tapatalkpro.bean;

/**
 * The placeholder row of a topic list that found no topics.
 */
public class NoTopicView {
}
