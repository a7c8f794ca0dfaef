/*
 * Callback signalled once a background account reload has finished.
 */
package com.syledor.tapatalkpro.action;

public interface AccountLoadListener {

    void onComplete();
}
