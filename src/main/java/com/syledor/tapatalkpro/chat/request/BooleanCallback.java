/*
 * Delivers a single yes-or-no result from an asynchronous request.
 */
package com.syledor.tapatalkpro.chat.request;

public interface BooleanCallback {
    void onResult(boolean result);
}
