/*
 * Answers approve requests from TopicActionController by doing nothing with the engine response;
 * only the owner reference is kept, so approving has no follow-up here.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import com.syledor.tapatalkpro.action.forum.EngineResponseCallback;
import com.syledor.tapatalkpro.net.EngineResponse;

/**
 * Callback for approve requests. The response is ignored.
 */
final class ApproveTopicCallback implements EngineResponseCallback {
    final TopicActionController owner;

    ApproveTopicCallback(TopicActionController this$0) {
        owner = this$0;
    }

    @Override
    public void onResponse(EngineResponse engineResponse) {
    }
}
