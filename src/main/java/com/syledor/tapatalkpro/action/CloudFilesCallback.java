package com.syledor.tapatalkpro.action;

/**
 * Listener kept by {@link CloudFilesLoader}; the loader does not report the parsed files yet, so
 * no callback is declared.
 */
public interface CloudFilesCallback {
}
