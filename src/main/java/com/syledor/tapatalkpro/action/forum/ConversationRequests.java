/*
 * Builds cold RxJava observables for three conversation actions: replying, starting a conversation
 * and creating a message. Each factory method wraps a subscription object that holds this
 * instance. The shared forumStatus and appContext are therefore read only when a subscriber
 * arrives, and the engine call is made at that point. Every new subscriber sends its own request.
 * The create-message variants differ only in the mode number passed down.
 */
package com.syledor.tapatalkpro.action.forum;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;

import rx.Observable;

public final class ConversationRequests {
    ForumStatus forumStatus;
    Context appContext;


    public ConversationRequests(Context context, ForumStatus forumStatus) {
        // Only the application context is kept, so this object does not hold on to whatever
        // context the caller passed in.
        appContext = context.getApplicationContext();
        this.forumStatus = forumStatus;
    }

    private Observable<SendResult> createMessageRequest(MessageRequest request, int mode, String methodName) {
        return Observable.create(new CreateMessageOnSubscribe(this, request, mode, methodName));
    }

    public final Observable<SendResult> replyToConversation(MessageRequest request) {
        return Observable.create(new ReplyConversationOnSubscribe(this, request));
    }

    public final Observable<SendResult> startConversation(MessageRequest messageRequest) {
        return Observable.create(new NewConversationOnSubscribe(this, messageRequest));
    }

    public final Observable<SendResult> createMessage(MessageRequest request) {
        // Mode -1 adds no mode argument to the request; CreateMessageOnSubscribe appends the mode
        // only for 1 and 2.
        return this.createMessageRequest(request, -1, "create_message");
    }

    public final Observable<SendResult> createMessageMode1(MessageRequest request) {
        return this.createMessageRequest(request, 1, "create_message");
    }

    public final Observable<SendResult> createMessageMode2(MessageRequest request) {
        return this.createMessageRequest(request, 2, "create_message");
    }
}
