/*
 * Wraps a Runnable or Callable as a FutureTask that carries an int priority and orders itself so
 * that higher priorities come first.
 */
package com.syledor.tapatalkpro.chat;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

final class PriorityFutureTask<T> extends FutureTask<T> implements Comparable<PriorityFutureTask<T>> {

    private final int priority;

    public PriorityFutureTask(final int priority, final Runnable runnable, final T value) {
        super(runnable, value);
        this.priority = priority;
    }

    public PriorityFutureTask(final int priority, final Callable<T> callable) {
        super(callable);
        this.priority = priority;
    }

    @Override
    public int compareTo(final PriorityFutureTask<T> other) {
        // delta is the other priority minus this one, so a higher own priority sorts earlier: 5
        // against 2 gives delta -3 and returns -1.
        final long delta = other.priority - priority;
        if (0L == delta) {
            return 0;
        }
        if (0L > delta) {
            return -1;
        }
        return 1;
    }
}
