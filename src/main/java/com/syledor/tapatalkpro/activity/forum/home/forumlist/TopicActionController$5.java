package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import com.syledor.tapatalkpro.action.forum.EngineResponseCallback;
import com.syledor.tapatalkpro.net.EngineResponse;

/**
 * Callback for approve requests. The response is ignored.
 */
final class TopicActionController$5 implements EngineResponseCallback {
    final TopicActionController owner;

    TopicActionController$5(TopicActionController this$0) {
        owner = this$0;
    }

    @Override
    public void onResponse(EngineResponse engineResponse) {
    }
}
