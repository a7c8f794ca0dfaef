/*
 * The priority is fixed at construction and is only read through getPriority.
 */
package com.syledor.tapatalkpro.chat.task;

import com.syledor.tapatalkpro.chat.Prioritized;

/**
 * A background task with a queue priority (higher runs sooner on a priority pool). run() lowers
 * the running thread to background priority; subclasses call it first.
 */
public abstract class BaseTask implements Runnable, Prioritized {
    private final int priority;

    public BaseTask(int priority) {
        this.priority = priority;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public void run() {
        // This changes the calling thread itself, so a pooled thread stays at background priority
        // for later tasks too.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }
}
