/*
 * Receives a single untyped result object.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

public interface ResultCallback {
    void onResult(Object result);
}
