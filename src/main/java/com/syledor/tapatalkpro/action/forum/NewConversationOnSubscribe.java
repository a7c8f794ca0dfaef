/*
 * Per subscription, sends a new_conversation request through a fresh TapatalkEngine, with
 * NewConversationCallback delivering the SendResult. Parameters are positional, so the order of
 * the adds must match what the server reads.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

final class NewConversationOnSubscribe implements Observable.OnSubscribe {
    final ConversationRequests parent;

    final MessageRequest req;

    NewConversationOnSubscribe(ConversationRequests conversationRequests, MessageRequest messageRequest) {
        this.parent = conversationRequests;
        this.req = messageRequest;
    }

    @Override
    public final void call(Object rawSubscriber) {
        Subscriber subscriber = (Subscriber) rawSubscriber;
        TapatalkEngine engine = new TapatalkEngine(new NewConversationCallback(this, subscriber), this.parent.forumStatus, this.parent.appContext);
        ArrayList params = new ArrayList();
        params.add(this.req.contentParts);
        params.add(this.req.subject);
        params.add(this.req.content);
        // A null or empty attachments array drops both trailing parameters. A plain message sends
        // three entries; one with attachments sends five.
        if (this.req.attachments != null && this.req.attachments.length > 0) {
            params.add(this.req.attachments);
            // A blank name becomes an empty string, so the fifth position is filled whenever
            // attachments are sent.
            params.add(StringUtils.isBlank(this.req.attachmentName) ? "" : this.req.attachmentName);
        }
        engine.call("new_conversation", params);
    }
}
