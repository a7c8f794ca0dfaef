package com.syledor.tapatalkpro.action;

/**
 * Listener kept by {@link HistoryLoader}; the loader does not report the history yet, so no
 * callback is declared.
 */
public interface HistoryCallback {
}
