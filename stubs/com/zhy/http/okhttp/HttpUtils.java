// Stand-in for okhttputils' HttpUtils (fork, not served by any registry): the client a RequestCall runs on.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.OkHttpClient;

public interface HttpUtils {
    OkHttpClient getOkHttpClient();

    /** Runs the built call in the background; results reach the callback on the main thread. */
    void execute(RequestCall requestCall, Callback callback);

    /** Runs the built call on the calling thread. */
    void syncExecute(RequestCall requestCall, Callback callback);
}
