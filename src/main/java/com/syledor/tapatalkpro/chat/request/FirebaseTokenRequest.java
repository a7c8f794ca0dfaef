/*
 * requestFirebaseToken sends the address built by UrlBuilder.build and reads the token field from
 * the answer's data. Each answer reaches the callback as a non-null string.
 */
package com.syledor.tapatalkpro.chat.request;

import android.content.Context;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.JsonReader;

/**
 * Asks the app's backend for a custom token with which the signed-in account may sign in to the
 * chat service (GET get_token with the account's au_id and token; data {"token"}).
 */
public final class FirebaseTokenRequest {
    /**
     * This value is never requested as is; each call passes it through UrlBuilder.build first.
     */
    static final String TOKEN_URL = "https://api.chatservice.example/api/firebase/get_token";

    private final Context context;

    public FirebaseTokenRequest(Context context) {
        // Only the application context is kept, so the instance does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /** The callback gets the token, or "" when the backend gave none. */
    public void requestFirebaseToken(final TokenCallback callback) {
        new HttpRequest(context).request(UrlBuilder.build(context, TOKEN_URL), new HttpCallback() {
            @Override
            public void onResponse(Object json) {
                JsonResponse response = JsonResponse.parse(json);
                // An answer that failed, was unsuccessful or had no data, or one without a token
                // field, leaves the empty string.
                String token = "";
                if (response != null && response.isSuccess() && response.getData() != null) {
                    token = new JsonReader(response.getData()).optString("token", "");
                }
                // The callback is used without a null check, so it must not be null.
                callback.onTokenReceived(token);
            }
        });
    }
}
