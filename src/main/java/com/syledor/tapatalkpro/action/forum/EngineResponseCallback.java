/*
 * Single-method listener that ModeratorActionHelper passes each moderation reply to.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.net.EngineResponse;

public interface EngineResponseCallback {
    void onResponse(EngineResponse response);
}
