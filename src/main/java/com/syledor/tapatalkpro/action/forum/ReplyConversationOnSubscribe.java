/*
 * On subscription, sends reply_conversation with the target conversation id and the content
 * through a new TapatalkEngine, adding attachment data when present. ReplyConversationCallback
 * emits the result. Each subscription repeats the request.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

final class ReplyConversationOnSubscribe implements Observable.OnSubscribe {
    final ConversationRequests parent;

    final MessageRequest req;

    ReplyConversationOnSubscribe(ConversationRequests conversationRequests, MessageRequest messageRequest) {
        this.parent = conversationRequests;
        this.req = messageRequest;
    }

    @Override
    public final void call(Object rawSubscriber) {
        Subscriber subscriber = (Subscriber) rawSubscriber;
        TapatalkEngine engine = new TapatalkEngine(new ReplyConversationCallback(this, subscriber), this.parent.forumStatus, this.parent.appContext);
        ArrayList params = new ArrayList();
        // objectId goes first and is added without a blank check, unlike the create-message
        // request, which skips a blank one.
        params.add(this.req.objectId);
        params.add(this.req.content);
        // With attachments the list grows from two entries to five: id, content, empty bytes,
        // attachments, name.
        if (this.req.attachments != null && this.req.attachments.length > 0) {
            // empty byte array placed before the attachments
            params.add(new String().getBytes());
            params.add(this.req.attachments);
            // A blank name is sent as an empty string, keeping the last position filled.
            String attachName = !StringUtils.isBlank(this.req.attachmentName) ? this.req.attachmentName : "";
            params.add(attachName);
        }
        engine.call("reply_conversation", params);
    }
}
