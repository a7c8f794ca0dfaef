/*
 * Callback that reports whether an email update request succeeded.
 */
package com.syledor.tapatalkpro.action;

public interface EmailCallback {

    void onResult(boolean isSuccess);
}
