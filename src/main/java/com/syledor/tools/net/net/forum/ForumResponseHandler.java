/*
 * Callback interface that receives a typed engine response and reports cancellation.
 */
package com.syledor.tools.net.net.forum;

import com.syledor.tapatalkpro.net.EngineResponse;

public interface ForumResponseHandler<K> {


    void onResponse(EngineResponse<K> engineResponse);

    boolean isCancelled();
}
