/*
 * Receives the outcome of a dynamic token lookup: success, the token, whether it came from the
 * cache, and an error text.
 */
package com.syledor.tapatalkpro.action.directory;

public interface DynamicTokenCallback {
    void onTokenResult(boolean success, String token, boolean fromCache, String errorMessage);
}
