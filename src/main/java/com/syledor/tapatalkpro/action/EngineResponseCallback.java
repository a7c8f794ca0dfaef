/*
 * Receives the EngineResponse produced by a forum engine call.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.EngineResponse;

public interface EngineResponseCallback {
    public void onResponse(EngineResponse response);
}
