package com.syledor.tapatalkpro.action.subforum;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

/**
 * The app's side of a topic unsubscribe: the stored subscription is marked unsubscribed and the
 * backend drops the topic's feed entries, so its updates stop appearing in the feed.
 */
public final class TopicFollowAction {
    private final BaseActivity activity;
    private final ForumStatus forumStatus;

    public TopicFollowAction(BaseActivity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    public void unsubscribeTopic(String forumId, Object topicId) {
        if (topicId == null) {
            return;
        }
        String tid = String.valueOf(topicId);
        if (forumStatus != null && forumStatus.tapatalkForum != null) {
            forumStatus.tapatalkForum.unSubscribeTopic(tid);
        }
        String url = UrlBuilder.buildUrl(activity, "http://api.forumapp.example/api/feed/deleteByTopic");
        url += "&fid=" + forumId;
        url += "&tid=" + tid;
        new HttpRequest(activity).execute(url, new HttpCallback() {
            @Override
            public void onResponse(Object object) {
            }
        });
    }
}
