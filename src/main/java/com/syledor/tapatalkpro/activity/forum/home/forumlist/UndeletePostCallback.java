/*
 * Completion handler passed where an undelete-post request needs an EngineResponseCallback. It
 * stores the TopicActionController that created it in owner, and its onResponse body is empty.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import com.syledor.tapatalkpro.action.forum.EngineResponseCallback;
import com.syledor.tapatalkpro.net.EngineResponse;

/**
 * Callback for undeleting a post. The response is ignored.
 */
final class UndeletePostCallback implements EngineResponseCallback {
    final TopicActionController owner;

    UndeletePostCallback(TopicActionController this$0) {
        owner =  this$0;
    }
    @Override
    public void onResponse(EngineResponse engineResponse) {
    }
}
