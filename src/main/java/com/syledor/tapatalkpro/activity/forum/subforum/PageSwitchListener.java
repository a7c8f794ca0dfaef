/*
 * Callback told the new position when the visible page changes.
 */
package com.syledor.tapatalkpro.activity.forum.subforum;

public interface PageSwitchListener {

    void onPageChanged(int newPosition);
}
