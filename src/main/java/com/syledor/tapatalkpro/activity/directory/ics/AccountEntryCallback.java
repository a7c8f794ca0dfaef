/*
 * Two calls a home screen makes on a tab, pausing and then resuming its pull-to-refresh around a
 * sideways tab drag.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

/**
 * A tab of the home screen with pull-to-refresh. While the user drags the tabs sideways the home
 * screen turns the tab's pull-to-refresh off, and back on when the drag ends, so the two gestures
 * do not fight.
 */
public interface AccountEntryCallback {
    void disableSwipeRefresh();

    void enableSwipeRefresh();
}
