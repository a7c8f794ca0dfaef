/*
 * Converts the engine's reply to new_conversation into one SendResult for the subscriber that
 * NewConversationOnSubscribe registered. On success, resultId holds the new conversation's id
 * taken from conv_id. A failed transport takes its message from the engine, and a refused request
 * takes it from result_text.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.BaseForumCallback;

import java.util.HashMap;

import rx.Subscriber;

final class NewConversationCallback extends BaseForumCallback {
    final NewConversationOnSubscribe parent;

    final Subscriber subscriber;

    NewConversationCallback(NewConversationOnSubscribe newConversationOnSubscribe, Subscriber subscriber) {
        this.parent = newConversationOnSubscribe;
        this.subscriber = subscriber;
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        String str;
        SendResult sendResult = new SendResult();
        if (engineResponse.isSuccess()) {
            ResponseMap responseMap = new ResponseMap((HashMap) engineResponse.getResponse());
            // An absent result key is treated as false.
            if (responseMap.getBoolean("result", false)) {
                sendResult.success = true;
                sendResult.resultId = responseMap.getString("conv_id", "");
            } else {
                sendResult.success = false;
            }
            // Read for both server outcomes, so a successful send can still carry text in
            // errorMessage.
            str = responseMap.getString("result_text", "");
        } else {
            sendResult.success = false;
            str = engineResponse.getErrorMessage();
        }
        sendResult.errorMessage = str;
        // The outcome travels as a value followed by completion; the stream never ends with
        // onError.
        this.subscriber.onNext(sendResult);
        this.subscriber.onCompleted();
    }
}
