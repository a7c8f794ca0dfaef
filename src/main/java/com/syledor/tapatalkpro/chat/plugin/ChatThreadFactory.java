/*
 * Names and configures each thread the chat pool creates.
 */
package com.syledor.tapatalkpro.chat.plugin;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the chat pool's threads: daemon threads of the given priority named prefix + number.
 */
final class ChatThreadFactory implements ThreadFactory {
    private final int priority;
    private final String prefix;
    /**
     * Starts at 1, so with prefix "chat-" the threads are chat-1, chat-2 and so on; the atomic
     * counter keeps names unique when threads are made concurrently.
     */
    private final AtomicInteger count = new AtomicInteger(1);

    ChatThreadFactory(int priority, String prefix) {
        this.priority = priority;
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, prefix + count.getAndIncrement());
        // Daemon threads do not keep the JVM alive on their own.
        thread.setDaemon(true);
        thread.setPriority(priority);
        return thread;
    }
}
