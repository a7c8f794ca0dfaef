// Stand-in for okhttputils' Callback (fork, not served by any registry): parses a response and hears the result of a request.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback {
    /** Used when a request is run without a callback: the body is closed and nothing else happens. */
    public static final Callback CALLBACK_DEFAULT = new NoOpCallback();

    /** Nothing here reads the status code, so it is not kept. */
    public void setStatusCode(int statusCode) {
    }

    /** Upload progress from 0 to 1, on the main thread. */
    public void inProgress(float progress) {
    }

    public void inProgress(float progress, long total) {
        inProgress(progress);
    }

    /** Runs on the thread that received the response; its result goes to onResponse. */
    public abstract Object parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(Object response);

    /** Called after onResponse or onError. */
    public void onAfter() {
    }

    private static final class NoOpCallback extends Callback {
        @Override
        public Object parseNetworkResponse(Response response) throws Exception {
            if (response.body() != null) {
                response.body().close();
            }
            return null;
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onResponse(Object response) {
        }
    }
}
