/*
 * A thread pool whose waiting tasks sit in a PriorityBlockingQueue ordered by
 * PriorityTaskComparator, so the highest-priority task queued runs next. submit and invokeAll go
 * through newTaskFor, which wraps each job in a PriorityFutureTask, taking the priority from a
 * Prioritized job and 0 from any other. A Runnable given straight to execute stays unwrapped and
 * sorts after all wrapped tasks.
 */
package com.syledor.tapatalkpro.chat;

import java.util.concurrent.Callable;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PriorityTaskExecutor extends ThreadPoolExecutor {

    public PriorityTaskExecutor(
            final int poolSize,
            final int maxPoolSize,
            final int backlogSize,
            final long keepAliveTime,
            final TimeUnit keepAliveUnit,
            final ThreadFactory threadFactory) {
        super(poolSize,
              maxPoolSize,
              3L,
              keepAliveUnit,
              new PriorityBlockingQueue<Runnable>(
                      11,
                      new PriorityTaskComparator()),
              threadFactory);
    }

    @Override
    public <T> RunnableFuture<T> newTaskFor(final Runnable runnable, final T value) {
        if (runnable instanceof Prioritized) {
            final int priority = ((Prioritized) runnable).getPriority();
            return new PriorityFutureTask<T>(priority, runnable, value);
        } else {
            return new PriorityFutureTask<T>(0, runnable, value);
        }
    }

    @Override
    public <T> RunnableFuture<T> newTaskFor(final Callable<T> callable) {
        if (callable instanceof Prioritized) {
            final int priority = ((Prioritized) callable).getPriority();
            return new PriorityFutureTask<T>(priority, callable);
        } else {
            return new PriorityFutureTask<T>(0, callable);
        }
    }
}
