/*
 * Runs once per subscription. It builds the positional parameter list for a create-message RPC and
 * hands it to a fresh TapatalkEngine, whose CreateMessageCallback feeds the subscriber. Nothing is
 * sent before subscription, and each new subscriber sends the request again.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

final class CreateMessageOnSubscribe implements Observable.OnSubscribe {
    final ConversationRequests parent;

    final MessageRequest req;

    final int mode;

    final String methodName;

    CreateMessageOnSubscribe(ConversationRequests conversationRequests, MessageRequest messageRequest, int requestMode, String rpcMethod) {
        this.parent = conversationRequests;
        this.req = messageRequest;
        this.mode = requestMode;
        this.methodName = rpcMethod;
    }

    @Override
    public final void call(Object rawSubscriber) {
        Subscriber subscriber = (Subscriber) rawSubscriber;
        TapatalkEngine engine = new TapatalkEngine(new CreateMessageCallback(this, subscriber), this.parent.forumStatus, this.parent.appContext);
        // Order is positional: content parts, subject and content first, then the optional mode
        // and object id.
        ArrayList params = new ArrayList();
        params.add(this.req.contentParts);
        params.add(this.req.subject);
        params.add(this.req.content);
        // Example: with mode -1 and an objectId the list has four entries; with mode 2 and an
        // objectId it has five.
        if (this.mode == 1 || this.mode == 2) {
            params.add(Integer.valueOf(this.mode));
        }
        // A blank objectId is left out entirely rather than sent as a value.
        if (!StringUtils.isBlank(this.req.objectId)) {
            params.add(this.req.objectId);
        }
        engine.call(this.methodName, params);
    }
}
