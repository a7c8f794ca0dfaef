/*
 * Sends the search request for one forum when subscribed. It builds an engine with the given
 * status and a SearchTopicCallback, encodes the query, and calls search_topic with three
 * parameters.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.nio.charset.Charset;
import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

final class SearchTopicEmitter implements Action1 {

    final ForumSearchTask outer;
    final ForumStatus status;

    SearchTopicEmitter(ForumSearchTask outer,
                       ForumStatus status) {
        this.outer = outer;
        this.status = status;
    }

    @Override
    public final void call(Object subscriber) {
        Emitter emitter = (Emitter) subscriber;

        TapatalkEngine engine = new TapatalkEngine(new SearchTopicCallback(this,
                                                                           emitter),
                                                   status,
                                                   outer.context);
        ArrayList<Object> params = new ArrayList<>();
        byte[] query;
        // The query is sent as raw UTF-8 bytes; if the charset lookup throws, the platform default
        // encoding is used instead.
        try {
            query = outer.query.getBytes(Charset.forName("UTF-8"));
        } catch (Exception e) {
            query = outer.query.getBytes();
        }
        params.add(query);
        params.add(0);
        params.add(9);
        engine.setTimeouts(10, 10);
        // Checked after the request is prepared but before it is sent, so a cancelled task signals
        // an error and no request goes out.
        if (outer.cancelled) {
            emitter.onError(null);
            return;
        }
        engine.call("search_topic", params);
    }
}
