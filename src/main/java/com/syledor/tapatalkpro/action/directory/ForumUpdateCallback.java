/*
 * Converts the update response into a single emission followed by completion.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.net.HttpCallback;

import org.json.JSONObject;

import rx.Emitter;

final class ForumUpdateCallback extends HttpCallback {

    final ForumUpdateCall outer;

    final Emitter emitter;

    ForumUpdateCallback(ForumUpdateCall outer,
                        Emitter emitter) {
        this.outer = outer;
        this.emitter = emitter;
    }

    @Override
    public final void onResponse(Object response) {
        // A missing or non-JSONObject body is emitted as a null value rather than an error, so
        // subscribers must null-check. Any other body is emitted as the parsed JsonResponse.
        if (response == null || !(response instanceof JSONObject)) {
            emitter.onNext(null);
            emitter.onCompleted();
            return;
        }
        JsonResponse jsonResponse = JsonResponse.parse(response);
        emitter.onNext(jsonResponse);
        emitter.onCompleted();
    }

}
