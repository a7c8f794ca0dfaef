/*
 * Answers stick requests from TopicActionController by doing nothing with the engine response;
 * only the owner reference is kept, so sticking has no follow-up here.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import com.syledor.tapatalkpro.action.forum.EngineResponseCallback;
import com.syledor.tapatalkpro.net.EngineResponse;

/**
 * Callback for stick requests. The response is ignored.
 */
final class StickTopicCallback implements EngineResponseCallback {
    final TopicActionController owner;

    @Override
    public void onResponse(EngineResponse engineResponse) {
    }

    StickTopicCallback(TopicActionController this$0) {
        owner = this$0;
    }
}
