/*
 * Loads one page of a forum category's topics with a get_topic request. SearchResultParser parses
 * the reply into a TopicFeedState. loadTopics stores the result and error callbacks and sends the
 * request, and onResponse routes the parsed result to one of those callbacks. The callbacks are
 * replaced on each call, so a reply still in flight goes to the callbacks of the most recent
 * loadTopics.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.parser.SearchResultParser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.userparse.TopicFeedState;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.forum.ForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;
import com.syledor.tools.tracking.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic Load service
 */
public final class TopicListLoader implements ForumCallback {

    private Context context;
    private TapatalkEngine engine;
    private ForumStatus forumStatus;
    private boolean loading;

    private TopicResultCallback listener;
    private TopicErrorCallback errorListener;
    private int pageSize = 20;

    public TopicListLoader(ForumStatus status,  Context context) {
        // Prefers the application context so the loader does not hold on to an activity. It falls
        // back to the given context when getApplicationContext returns null.
        Context application = context.getApplicationContext();
        this.context = (application != null ? application : context);
        this.engine = new TapatalkEngine(this, status, this.context, new SearchResultParser(status));
        this.forumStatus = status;
    }

    @Override
    public void onResponse(EngineResponse response) {
        if (response != null) {
            TopicFeedState result = (TopicFeedState)response.getResponse(true);
            if (listener != null) {
                // Without an error callback, every reply goes to the result callback, even a
                // failed one or one with a null result.
                if (errorListener == null) {
                    listener.onTopicsLoaded(result);
                } else {
                    // With an error callback there are three cases. A null result reports the
                    // engine error message with code -1. A successful reply delivers the result. A
                    // failed reply that still has a result reports the result's title and the
                    // result reason.
                    if (result == null) {
                        errorListener.onLoadError(response.getErrorMessage(),
                            -1, response.getResultUrl());
                    } else if (response.isSuccess()) {
                        listener.onTopicsLoaded(result);
                    } else {
                        errorListener.onLoadError(result.getTitle(),
                            response.getResultReason(), response.getResultUrl());
                    }
                }
            }
        }
    }

    public void loadTopics(String categoryId, TopicResultCallback callback, TopicErrorCallback errorCallback, int start) {
        this.listener = callback;
        this.errorListener = errorCallback;
        this.loading = false;

        List<Object> params = new ArrayList<>();
        params.add(categoryId);
        params.add(start);
        // The end index is inclusive: start 40 with page size 20 asks for topics 40 to 59.
        params.add(start + pageSize - 1);

        engine.call("get_topic", params);
        forumStatus.tapatalkForum.getGa();
        // Notifies StringUtils and logs a forum access tagged topics; both run after engine.call
        // returns.
        StringUtils.onTopicsRequested();
        TrackingHelper.logForumAccess(forumStatus.tapatalkForum, "topics");
    }

    @Override
    public void setFlag(boolean flag) {
        this.loading = flag;
    }

    @Override
    public boolean isCancelled() {
        return false;

    }

    @Override
    public boolean getFlag() {
        return loading;
    }

}
