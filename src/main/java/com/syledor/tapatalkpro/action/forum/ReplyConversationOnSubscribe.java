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
    public final void call(Object obj) {
        Subscriber localSubscriber = (Subscriber) obj;
        TapatalkEngine engine = new TapatalkEngine(new ReplyConversationCallback(this, localSubscriber), this.parent.forumStatus, this.parent.appContext);
        ArrayList arrayList = new ArrayList();
        arrayList.add(this.req.objectId);
        arrayList.add(this.req.content);
        // The empty byte array, attachments and name are sent only when at least one attachment
        // exists; their positions after objectId and content must stay in this order.
        if (this.req.attachments != null && this.req.attachments.length > 0) {
            // empty byte array placed before the attachments
            arrayList.add(new String().getBytes());
            arrayList.add(this.req.attachments);
            // A blank or null name is sent as an empty string, so the argument slot is never null.
            String attachName = !StringUtils.isBlank(this.req.attachmentName) ? this.req.attachmentName : "";
            arrayList.add(attachName);
        }
        engine.call("reply_conversation", arrayList);
    }
}
