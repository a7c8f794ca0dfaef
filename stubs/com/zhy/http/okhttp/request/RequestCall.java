// Stand-in for okhttputils' RequestCall (fork, not served by any registry): one built request with its own timeouts, run on an HttpUtils.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RequestCall {
    private final OkHttpRequest okHttpRequest;
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;
    private Call call;

    public RequestCall(OkHttpRequest okHttpRequest) {
        this.okHttpRequest = okHttpRequest;
    }

    /** Milliseconds; 0 keeps the client's value. */
    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    /**
     * Makes the OkHttp call on the client of httpUtils, with this request's timeouts where set.
     */
    public Call buildCall(HttpUtils httpUtils, Callback callback) {
        Request request = okHttpRequest.generateRequest(callback);
        OkHttpClient client = httpUtils.getOkHttpClient();
        if (readTimeOut > 0 || writeTimeOut > 0 || connTimeOut > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (readTimeOut > 0) {
                builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            }
            if (writeTimeOut > 0) {
                builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            }
            if (connTimeOut > 0) {
                builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            }
            client = builder.build();
        }
        call = client.newCall(request);
        return call;
    }

    /** Sends the request in the background. */
    public void execute(HttpUtils httpUtils, Callback callback) {
        buildCall(httpUtils, callback);
        httpUtils.execute(this, callback);
    }

    /** Sends the request on the calling thread. */
    public void syncExecute(HttpUtils httpUtils, Callback callback) {
        buildCall(httpUtils, callback);
        httpUtils.syncExecute(this, callback);
    }

    /** The call made by the last execute (null before). */
    public Call getCall() {
        return call;
    }
}
