/*
 * Mutable holder for one int position, shared by reference.
 */
package com.syledor.tapatalkpro.activity.forum.subforum;

public final class SubforumPosition {
    public int position;
}
