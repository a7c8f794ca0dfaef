/*
 * Callback for an operation that reports a success flag and a string result.
 */
package com.syledor.tapatalkpro.action.directory;

public interface ResultListener {
    void onResult(boolean success, String result);
}
