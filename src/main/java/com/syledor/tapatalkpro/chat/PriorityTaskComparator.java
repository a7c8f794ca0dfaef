/*
 * Orders Runnables in the executor's queue: two PriorityFutureTasks defer to their own compareTo,
 * a PriorityFutureTask precedes any other Runnable, and two plain Runnables compare equal.
 */
package com.syledor.tapatalkpro.chat;

import java.util.Comparator;

final class PriorityTaskComparator implements Comparator<Runnable> {

    PriorityTaskComparator() {
        super();
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compare(final Runnable x, final Runnable y) {
        final boolean px = x instanceof PriorityFutureTask;
        final boolean py = y instanceof PriorityFutureTask;
        if (px && py) {
            final PriorityFutureTask ptx = (PriorityFutureTask) x;
            final PriorityFutureTask pty = (PriorityFutureTask) y;
            return ptx.compareTo(pty);
        }
        if (px) {
            return -1;
        }
        if (py) {
            return 1;
        }
        return 0;
    }
}
