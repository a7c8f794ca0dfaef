/*
 * Holds one lazily created PriorityTaskExecutor shared through getInstance, to which execute hands
 * tasks; shutdown stops that executor at once and installs a fresh pool in its place.
 */
package com.syledor.tapatalkpro.chat.plugin;

import com.syledor.tapatalkpro.chat.PriorityTaskExecutor;

import java.util.concurrent.TimeUnit;

public final class ChatThreadPool {
    private static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;
    private static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static int MAX_POOL_SIZE = 15;
    private static ChatThreadPool instance;
    private PriorityTaskExecutor executor;

    private ChatThreadPool() {
        if(CPU_COUNT <= 0)
            CPU_COUNT = 2;

        // The core size is one more than the processor count, so a four-core device gets five core
        // threads, up to 15 at most, with idle extras kept for 3 seconds.
        executor = new PriorityTaskExecutor(CPU_COUNT + 1, MAX_POOL_SIZE, 11, 3L, TIME_UNIT, new ChatThreadFactory(5, "Chat-Pool-"));
    }

    public static ChatThreadPool getInstance() {
        if(instance == null)
            instance = new ChatThreadPool();
        return instance;
    }

    public void execute(Runnable runnable) {
        this.executor.execute(runnable);
    }

    public PriorityTaskExecutor getExecutor() {
        return this.executor;
    }

    public void shutdown() {
        this.executor.shutdownNow();
        instance = new ChatThreadPool();
    }
}
