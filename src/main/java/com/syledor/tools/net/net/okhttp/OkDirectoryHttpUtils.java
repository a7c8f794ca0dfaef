/*
 * Provides one shared OkHttp client for directory and backend requests, plus factories for GET,
 * form POST, upload, PUT and DELETE builders. A RequestCall is run either blocking on the caller's
 * thread (syncExecute) or queued on OkHttp's dispatcher (execute). Both paths record the status
 * code on the callback and turn any 400–599 response into an error. Other responses go through
 * parseNetworkResponse and then, for a TkBaseCallback, asyncParseData. Each request ends with
 * onResponse or onError followed by onAfter; on the async path these are posted to the main thread
 * through the shared handler.
 */
package com.syledor.tools.net.net.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.BackendOverrideInterceptor;
import com.syledor.tools.uploadservice.UploadBuilder;
import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OtherRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.TkBaseCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OkDirectoryHttpUtils implements HttpUtils {

    /**
     * Built once in the constructor and shared by every request this instance runs; cancelCalls
     * and getOkHttpClient both use this same client.
     */
    private OkHttpClient client;
    /**
     * Bound to the main looper, so anything posted through postError or postResponse runs on the
     * UI thread.
     */
    private Handler handler;
    private static OkDirectoryHttpUtils instance;

    /**
     * The first call creates the instance; later calls return that same object whatever context
     * they pass.
     */
    public static OkDirectoryHttpUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (OkDirectoryHttpUtils.class) {
                if (instance == null) {
                    instance = new OkDirectoryHttpUtils(context);
                }
            }
        }
        return instance;
    }

    public static GetBuilder newGetBuilder() {
        return new GetBuilder();
    }

    public static PostFormBuilder newPostFormBuilder() {
        return new PostFormBuilder();
    }

    public static UploadBuilder newUploadBuilder() {
        return new UploadBuilder();
    }

    /**
     * PUT and DELETE share OtherRequestBuilder, which differs only by the method name passed in.
     */
    public static OtherRequestBuilder newPutBuilder() {
        return new OtherRequestBuilder("PUT");
    }

    public static OtherRequestBuilder newDeleteBuilder() {
        return new OtherRequestBuilder("DELETE");
    }


    private OkDirectoryHttpUtils(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(true);
        // Backend requests go to AppConfig's override server when one is set.
        builder.addInterceptor(new BackendOverrideInterceptor());
        StringUtils.init();
        // Builder settings only take effect if they are applied before build(); the built client
        // keeps them for the life of the singleton.
        client = builder.build();

        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return client;
    }

    @Override
    public void syncExecute(final RequestCall requestCall, Callback callback) {
        if (callback == null)
            callback = Callback.CALLBACK_DEFAULT;

        try {
            // Blocks the calling thread, and every callback method then runs on that same thread.
            // Any exception thrown here, including an I/O failure, is caught by the outer catch
            // and reported through notifyError.
            Response networkResponse = requestCall.getCall().execute();
            callback.setStatusCode(networkResponse.code());
            // Client and server error codes are reported as failures
            if (networkResponse.code() >= 400 && networkResponse.code() <= 599) {
                notifyError(requestCall.getCall(), new RuntimeException("StatusCode Non-200"), callback);
                return;
            } else {
                try {
                    Object parseObj = null;
                    parseObj = callback.parseNetworkResponse(networkResponse);

                    if (callback instanceof TkBaseCallback) {
                        TkBaseCallback tkBaseCallback = (TkBaseCallback) callback;
                        // A TkBaseCallback gets a second parsing pass on this thread, and its
                        // result replaces the first parsed object.
                        parseObj = tkBaseCallback.asyncParseData(parseObj);
                    }
                    if (callback != null) {
                        callback.onResponse(parseObj);
                        callback.onAfter();
                    }
                } catch (Exception e) {
                    notifyError(requestCall.getCall(), e, callback);
                }
            }
        } catch (Exception e) {
            notifyError(requestCall.getCall(), e, callback);
        }
    }

    @Override
    public void execute(final RequestCall requestCall, Callback callback) {
        if (callback == null)
            callback = Callback.CALLBACK_DEFAULT;
        final Callback finalCallback = callback;

        // OkHttp calls onFailure and onResponse on its own worker thread, so parsing happens off
        // the main thread and only delivery is posted.
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                postError(call, e, finalCallback);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // The status is recorded before the range check so that onError can read it. For
                // example, 404 becomes an error, while 200 or 302 is parsed.
                finalCallback.setStatusCode(response.code());
                if (response.code() >= 400 && response.code() <= 599) {
                    postError(call, new RuntimeException("StatusCode Non-200"), finalCallback);
                    return;
                }
                try {
                    final Object parseObj = finalCallback.parseNetworkResponse(response);

                    final Object finalObj;
                    if (finalCallback instanceof TkBaseCallback) {
                        TkBaseCallback tkBaseCallback = (TkBaseCallback) finalCallback;
                        finalObj = tkBaseCallback.asyncParseData(parseObj);
                    }else {
                        finalObj = parseObj;
                    }
                    postResponse(finalObj, finalCallback);
                } catch (Exception e) {
                    postError(call, e, finalCallback);
                }
            }
        });
    }


    /**
     * Scans both the waiting and the in-flight calls, so a request is cancelled whichever stage it
     * has reached. The tag must be non-null, because tag.equals is called on it.
     */
    public final void cancelCalls(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }

        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
    }

    /**
     * A null callback is ignored. Otherwise onError and then onAfter run together on the main
     * thread.
     */
    public final void postError(final Call call, final Exception e, final Callback callback) {
        if (callback == null)
            return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
                callback.onAfter();
            }
        });
    }

    public final void postResponse(final Object data, final Callback callback) {
        if (callback == null)
            return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(data);
                callback.onAfter();
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike postError; only syncExecute uses it.
     */
    private static void notifyError(Call call, Exception e, Callback callback) {
        if (callback == null)
            return;

        callback.onError(call, e);
        callback.onAfter();
    }

}
