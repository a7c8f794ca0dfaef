/*
 * Sends two independent requests and returns at once: one to the forum's own server, and one
 * through SubforumActions to the app's record.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;

import com.syledor.tapatalkpro.action.subforum.SubforumActions;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;

/**
 * Follows a topic the user took part in (for example the topic just started): subscribe_topic
 * on the forum (topic id, email mode 0 none or 1 instant), and the app's own record of it.
 */
public final class FollowTopicAction {
    private final Activity activity;
    private final ForumStatus forumStatus;

    public FollowTopicAction(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /** channel names where the follow came from ("new_topic"). */
    public void followTopic(String topicId, int emailMode, String channel) {
        // With no forum or no topic id, nothing is sent.
        if (forumStatus == null || topicId == null) {
            return;
        }
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(topicId);
        params.add(emailMode);
        // The callback is empty, so the forum's answer, success or failure, is not read, and the
        // app record is sent regardless.
        new TapatalkEngine(new BaseForumCallback() {
        }, forumStatus, activity).call("subscribe_topic", params);
        // The app record needs the forum's id and user id, so it is skipped when the forum is not
        // known.
        if (forumStatus.tapatalkForum != null) {
            new SubforumActions(activity, forumStatus).subscribeTopic(forumStatus.tapatalkForum.getId(),
                    forumStatus.tapatalkForum.getUserId(), topicId, channel);
        }
    }
}
