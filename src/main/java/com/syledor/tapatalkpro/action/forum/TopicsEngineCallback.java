/*
 * Bridges the engine's asynchronous callback into the first Emitter. The raw EngineResponse,
 * successful or not, is emitted unchanged and the stream completes, leaving parsing to
 * TopicsFlatMap and TopicsEmitter.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.net.forum.BaseForumCallback;

import rx.Emitter;

final class TopicsEngineCallback extends BaseForumCallback {
    final TopicsEmitAction parent;

    final Emitter emitter;

    TopicsEngineCallback(TopicsEmitAction topicsEmitAction, Emitter emitter) {
        this.parent = topicsEmitAction;
        this.emitter = emitter;
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        this.emitter.onNext(engineResponse);
        this.emitter.onCompleted();
    }
}
