/*
 * Receives the raw engine response that SubforumRequest forwards on completion.
 */
package com.syledor.tapatalkpro.action.subforum;

import com.syledor.tapatalkpro.net.EngineResponse;

public interface ResponseCallback {
    void onResponse(EngineResponse engineResponse);
}
