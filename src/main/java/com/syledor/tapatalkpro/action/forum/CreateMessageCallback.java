/*
 * Turns the engine's reply to a create-message call into a single SendResult and ends the stream.
 * A transport failure and a server refusal both yield success false. Only a refusal takes its text
 * from result_text in the response map.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.BaseForumCallback;

import java.util.HashMap;

import rx.Subscriber;

final class CreateMessageCallback extends BaseForumCallback {
    final CreateMessageOnSubscribe parent;

    final Subscriber subscriber;

    CreateMessageCallback(CreateMessageOnSubscribe createMessageOnSubscribe, Subscriber subscriber) {
        this.parent = createMessageOnSubscribe;
        this.subscriber = subscriber;
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        String str;
        SendResult sendResult = new SendResult();
        if (engineResponse.isSuccess()) {
            ResponseMap responseMap = new ResponseMap((HashMap) engineResponse.getResponse());
            // A missing result key counts as false, so the send is reported as failed.
            if (responseMap.getBoolean("result", false)) {
                sendResult.success = true;
                sendResult.resultId = responseMap.getString("msg_id", "");
            } else {
                sendResult.success = false;
            }
            // result_text is read on both server outcomes, so errorMessage can hold text even when
            // success is true.
            str = responseMap.getString("result_text", "");
        } else {
            sendResult.success = false;
            str = engineResponse.getErrorMessage();
        }
        sendResult.errorMessage = str;
        // Exactly one value and then completion; onError is never called, so failures reach the
        // subscriber as values.
        this.subscriber.onNext(sendResult);
        this.subscriber.onCompleted();
    }
}
