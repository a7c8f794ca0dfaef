package com.syledor.tapatalkpro.action.forum;

import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

final class TopicsEmitAction implements Action1 {
    final SubscribedTopicsLoader loader;

    final int offset;

    final int limit;

    TopicsEmitAction(SubscribedTopicsLoader subscribedTopicsLoader, int i, int i2) {
        this.loader = subscribedTopicsLoader;
        this.offset = i;
        this.limit = i2;
    }

    @Override
    public final void call(Object obj) {
        Emitter emitter = (Emitter) obj;
        TapatalkEngine engine = new TapatalkEngine(new TopicsEngineCallback(this, emitter), this.loader.forumStatus, this.loader.adapter);
        ArrayList arrayList = new ArrayList();
        // Forums without subscribe paging get an empty argument list and return their default
        // page.
        if (this.loader.forumStatus.isSubscribeLoad()) {
            arrayList.add(this.offset);
            arrayList.add(this.limit);
        }
        engine.call("get_subscribed_topic", arrayList);
    }
}
