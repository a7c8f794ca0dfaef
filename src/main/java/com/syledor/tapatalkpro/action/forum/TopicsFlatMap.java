/*
 * The flatMap function between the raw-response stage and the parsed result. For each
 * EngineResponse it returns a new buffered observable of TopicsEmitter, subscribed on the io
 * scheduler so that parsing runs there.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.net.EngineResponse;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

final class TopicsFlatMap implements Func1 {
    final SubscribedTopicsLoader loader;

    TopicsFlatMap(SubscribedTopicsLoader subscribedTopicsLoader) {
        this.loader = subscribedTopicsLoader;
    }

    @Override
    public final Object call(Object engineResponse) {
        return Observable.create(new TopicsEmitter(this, (EngineResponse) engineResponse), Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }
}
