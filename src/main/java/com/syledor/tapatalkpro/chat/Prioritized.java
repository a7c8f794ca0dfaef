package com.syledor.tapatalkpro.chat;

/**
 * A task that carries a scheduling priority.
 */
public interface Prioritized {
    /**
     * Higher values run sooner.
     */
    int getPriority();
}
