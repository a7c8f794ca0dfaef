/*
 * Generic callback that receives a single untyped result.
 */
package com.syledor.tapatalkpro.action;

public interface ResultCallback {
    void onResult(Object result);
}
