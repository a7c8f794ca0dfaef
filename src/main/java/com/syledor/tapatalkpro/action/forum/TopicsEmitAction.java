/*
 * Source step of the subscribed-topics chain. On subscription it issues get_subscribed_topic
 * through a TapatalkEngine whose TopicsEngineCallback emits the raw response for TopicsFlatMap.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

final class TopicsEmitAction implements Action1 {
    final SubscribedTopicsLoader loader;

    final int offset;

    final int limit;

    TopicsEmitAction(SubscribedTopicsLoader subscribedTopicsLoader, int start, int end) {
        this.loader = subscribedTopicsLoader;
        this.offset = start;
        this.limit = end;
    }

    @Override
    public final void call(Object rawEmitter) {
        Emitter emitter = (Emitter) rawEmitter;
        TapatalkEngine engine = new TapatalkEngine(new TopicsEngineCallback(this, emitter), this.loader.forumStatus, this.loader.adapter);
        ArrayList params = new ArrayList();
        // Without isSubscribeLoad the request carries no parameters, so offset and limit go
        // unused.
        if (this.loader.forumStatus.isSubscribeLoad()) {
            params.add(this.offset);
            params.add(this.limit);
        }
        engine.call("get_subscribed_topic", params);
    }
}
