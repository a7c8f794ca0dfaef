/*
 * Receives a finished forum reply, or the exception that ended the call.
 */
package com.syledor.tools.net.net.forum;

import com.syledor.tapatalkpro.net.EngineResponse;

public interface ForumResponseListener {
    void onSuccess(EngineResponse response);

    void onError(Exception e);
}
