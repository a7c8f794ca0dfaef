/*
 * Maps the engine's answer to reply_conversation into a SendResult, pushes it to the subscriber
 * passed in by ReplyConversationOnSubscribe, then completes. Failure is expressed as success false
 * plus a message, taken either from the engine or from result_text.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.BaseForumCallback;

import java.util.HashMap;

import rx.Subscriber;

final class ReplyConversationCallback extends BaseForumCallback {
    final ReplyConversationOnSubscribe parent;

    final Subscriber subscriber;

    ReplyConversationCallback(ReplyConversationOnSubscribe replyConversationOnSubscribe, Subscriber subscriber) {
        this.parent = replyConversationOnSubscribe;
        this.subscriber = subscriber;
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        SendResult sendResult = new SendResult();
        String errorMessage;
        if (engineResponse.isSuccess()) {
            ResponseMap responseMap = new ResponseMap((HashMap) engineResponse.getResponse());
            if (responseMap.getBoolean("result", false)) {
                sendResult.success = true;
                // The reply's id comes from msg_id, as for create-message, not from conv_id.
                sendResult.resultId = responseMap.getString("msg_id", "");
            } else {
                sendResult.success = false;
            }
            // Taken even on success, so callers must check success rather than whether
            // errorMessage is empty.
            errorMessage = responseMap.getString("result_text", "");
        } else {
            sendResult.success = false;
            errorMessage = engineResponse.getErrorMessage();
        }
        sendResult.errorMessage = errorMessage;
        // onError is not used; the subscriber sees exactly one value and then completion.
        this.subscriber.onNext(sendResult);
        this.subscriber.onCompleted();
    }
}
