/*
 * Handles the engine response to a topic delete sent through TopicModeratorActions. ForumAnswers
 * turns the response into a ResponseMap once, and the same map is reused for the success check and
 * for the error text.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.widget.Toast;

import com.syledor.tapatalkpro.action.forum.EngineResponseCallback;
import com.syledor.tapatalkpro.composer.ForumAnswers;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tools.net.net.ResponseMap;
import com.tapatalk.fiatforumcom.R;

/**
 * The forum's answer to deleting the topic (mode 1 soft, 2 hard): the topic is marked deleted and
 * the lists showing it are told; a refusal shows the forum's text.
 */
final class DeleteTopicCallback implements EngineResponseCallback {
    final TopicModeratorActions actions;
    final int mode;

    DeleteTopicCallback(TopicModeratorActions actions, int mode) {
        this.actions = actions;
        this.mode = mode;
    }

    @Override
    public final void onResponse(EngineResponse response) {
        ResponseMap map = ForumAnswers.mapOf(response);
        if (ForumAnswers.succeeded(response, map)) {
            // The deleted flag is set only on success, so a refused delete leaves the topic as it
            // was.
            actions.topic.setDeleted(true);
            Toast.makeText(actions.activity, actions.activity.getString(R.string.delete_post_successful_msg), Toast.LENGTH_LONG).show();
            // Only mode 2 is tracked as a hard delete; mode 1 and any other value go to the plain
            // delete event, and both events are tagged with the topic id.
            AppUtil.trackEvent(mode == 2 ? "com.tapatalk.fiatforumcom|moderate_harddelete" : "com.tapatalk.fiatforumcom|moderate_delete",
                    actions.topic.getId());
        } else {
            String text = ForumAnswers.errorOf(response, map);
            // A null or empty error text shows nothing, so a refusal without a message leaves no
            // toast.
            if (text != null && text.length() > 0) {
                Toast.makeText(actions.activity, text, Toast.LENGTH_LONG).show();
            }
        }
    }
}
