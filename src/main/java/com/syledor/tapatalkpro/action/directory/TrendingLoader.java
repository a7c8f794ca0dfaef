/*
 * Requests one page of trending topics when subscribed. It builds authenticated parameters holding
 * the key, page and timestamp, and posts them. TrendingCallback then emits the resulting
 * TopicFeedState.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tapatalkpro.net.RequestParams;

import java.util.HashMap;

import rx.Emitter;
import rx.functions.Action1;

final class TrendingLoader implements Action1 {

    final DirectorySearchManager manager;
    final String key;
    final int page;
    final long timestamp;

    TrendingLoader(DirectorySearchManager manager,
                   String key,
                   int page,
                   long timestamp) {
        this.manager = manager;
        this.key = key;
        this.page = page;
        this.timestamp = timestamp;
    }

    @Override
    public final void call(Object subscriber) {
        Emitter emitter = (Emitter) subscriber;
        // buildWithKey creates the parameter map, and key, page and timestamp are put after it, so
        // they replace any entries of the same name.
        HashMap<String, Object> params = RequestParams.create(manager.context)
                                                      .withAccountAndToken()
                                                      .buildWithKey();
        params.put("key", key);
        params.put("page", page);
        params.put("timestamp", timestamp);
        String url = "https://api.forumhub.example/search_trending_v2";
        new HttpRequest(manager.context).post(url, params, new TrendingCallback(this, emitter));
    }
}
