/*
 * Answers close and open requests from TopicActionController by doing nothing with the engine
 * response; only the owner reference is kept, with no follow-up.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import com.syledor.tapatalkpro.action.forum.EngineResponseCallback;
import com.syledor.tapatalkpro.net.EngineResponse;

/**
 * Callback for close and open requests. The response is ignored.
 */
final class CloseTopicCallback implements EngineResponseCallback {
    final TopicActionController owner;

    CloseTopicCallback(TopicActionController this$0) {
        owner = this$0;
    }

    @Override
    public void onResponse(EngineResponse engineResponse) {
    }
}
