/*
 * Bridges a callback-based preview request into an Rx Emitter. call stores the emitter and starts
 * one TopicPreviewLoader request for all topicIds. The loader then calls back onResult as the
 * PreviewCallback, which attaches the previews and emits the result once.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.action.forum.TopicListResult;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.home.discussion.PreviewCallback;
import com.syledor.tapatalkpro.forum.home.discussion.TopicPreviewLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Asks the backend for the previews of a card's topics (one request for all their ids), puts them
 * on the topics and then passes the result on, also when no preview came back.
 */
final class TopicPreviewsAction implements Action1<Emitter<TopicListResult>>, PreviewCallback {
    final ForumFeedFragment fragment;
    final List<Topic> topics;
    final TopicListResult result;
    final ArrayList topicIds;
    /**
     * Set by call and read by onResult, so the loader's callback must come after call.
     */
    private Emitter<TopicListResult> emitter;

    TopicPreviewsAction(ForumFeedFragment fragment, List<Topic> topics, TopicListResult result, ArrayList topicIds) {
        this.fragment = fragment;
        this.topics = topics;
        this.result = result;
        this.topicIds = topicIds;
    }

    @Override
    public final void call(Emitter<TopicListResult> emitter) {
        this.emitter = emitter;
        new TopicPreviewLoader(fragment.hostActivity, this).requestPreviews(fragment.forumStatus.getForumId(), topicIds);
    }

    @Override
    public final void onResult(JSONObject response) {
        // A null response skips attaching, and the topics keep whatever preview they had.
        if (response != null) {
            for (Topic topic : topics) {
                TopicPreviewLoader.attachPreview(response, topic);
            }
        }
        // Emits the same result object whatever the response was, then completes, so each
        // subscription always yields exactly one item and never an error.
        emitter.onNext(result);
        emitter.onCompleted();
    }
}
