/*
 * Builds one shared OkHttp client for forum requests, using a custom SSL socket factory and trust
 * manager. On Android API 24 it also gets an explicit list of connection specs. Requests run
 * either blocking (syncExecute) or queued (execute), and queued results are posted to the main
 * thread through a handler. Unlike the directory client, neither path filters 4xx or 5xx codes:
 * every response goes to parseNetworkResponse, then to asyncParseData for a TkBaseCallback. Each
 * request ends with onResponse or onError followed by onAfter.
 */
package com.syledor.tools.net.net.okhttp;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.CustomSSLSocketFactory;
import com.syledor.tapatalkpro.util.CustomTrustManager;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.uploadservice.UploadBuilder;
import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.TkBaseCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.TlsVersion;
import okhttp3.internal.Util;

public class OkForumHttpUtils implements HttpUtils {

    private OkHttpClient client;
    /**
     * Set from the first getInstance call; nothing in this class reads it again.
     */
    private TapatalkForum forum;
    private Context context;
    private Handler handler;
    private static OkForumHttpUtils instance;

    /**
     * The first call wins. A later call with a different forum still gets the instance built for
     * the first forum.
     */
    public static OkForumHttpUtils getInstance(Context context, TapatalkForum tapatalkForum) {
        if (instance == null) {
            synchronized (OkForumHttpUtils.class) {
                if (instance == null) {
                    instance = new OkForumHttpUtils(context, tapatalkForum);
                }
            }
        }
        return instance;
    }

    public static UploadBuilder newUploadBuilder() {
        return new UploadBuilder();
    }

    private OkForumHttpUtils(Context context, TapatalkForum forum) {
        this.context = context;
        this.forum = forum;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        final int sdkVer = Build.VERSION.SDK_INT;
        try {
            // If building the custom factory throws, the stack trace is printed and the client
            // keeps OkHttp's default SSL settings.
            builder.sslSocketFactory(new CustomSSLSocketFactory(), new CustomTrustManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On API 24, use an explicit cipher suite list with TLS 1.0 and cleartext fallbacks
        if (sdkVer == 24) {
            try {
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .cipherSuites(cipherSuites)
                        .build();
                // Specs are listed in order: modern TLS with the suites below, the same suites
                // limited to TLS 1.0, then cleartext for plain http URLs. OkHttp uses this list
                // when it negotiates and falls back on a connection.
                builder.connectionSpecs(Util.immutableList(cs, new ConnectionSpec.Builder(cs)
                        .tlsVersions(TlsVersion.TLS_1_0)
                        .supportsTlsExtensions(true)
                        .build(), ConnectionSpec.CLEARTEXT));
            } catch (Exception exc) {

            }


        }
        builder.retryOnConnectionFailure(true);
        StringUtils.init();
        client = builder.build();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * This array is declared below the constructor, but as a static field it is set when the class
     * loads. It is therefore already filled in when the API 24 branch reads it.
     */
    private static final CipherSuite[] cipherSuites = {
            CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
            CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
            CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,
            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
            CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256,
            CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384,
            CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA,
            CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA,
            CipherSuite.TLS_RSA_WITH_3DES_EDE_CBC_SHA
    };

    @Override
    public OkHttpClient getOkHttpClient() {
        return client;
    }

    @Override
    public void syncExecute(RequestCall requestCall, Callback callback) {
        if (callback == null) {
            callback = Callback.CALLBACK_DEFAULT;
        }
        try {
            // No status range check is made here, and the status code is never set on the callback
            // in this path. Error bodies reach parseNetworkResponse like any other response.
            Response networkResponse = requestCall.getCall().execute();
            try {
                Object parseObj = null;
                parseObj = callback.parseNetworkResponse(networkResponse);

                if (callback instanceof TkBaseCallback) {
                    TkBaseCallback tkBaseCallback = (TkBaseCallback) callback;
                    // The TkBaseCallback second pass runs on the calling thread, and its result is
                    // what onResponse receives.
                    parseObj = tkBaseCallback.asyncParseData(parseObj);
                }
                if (callback != null) {
                    callback.onResponse(parseObj);
                    callback.onAfter();
                }
            } catch (Exception e) {
                notifyError(requestCall.getCall(), e, callback);
            }
        } catch (Exception e) {
            notifyError(requestCall.getCall(), e, callback);
        }

    }

    @Override
    public void execute(final RequestCall requestCall, Callback callback) {
        if (callback == null) {
            callback = Callback.CALLBACK_DEFAULT;
        }
        final Callback finalCallback = callback;
        // Parsing runs on OkHttp's worker thread, and only delivery is posted to the main thread.
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                postError(call, e, finalCallback);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                try {
                    // The code is set before parsing, so it is available whether parsing succeeds
                    // or throws.
                    finalCallback.setStatusCode(response.code());
                    Object parseObj = finalCallback.parseNetworkResponse(response);

                    final Object finalObj;
                    if (finalCallback instanceof TkBaseCallback) {
                        TkBaseCallback tkBaseCallback = (TkBaseCallback) finalCallback;
                        finalObj = tkBaseCallback.asyncParseData(parseObj);
                    }else{
                        finalObj = parseObj;
                    }
                    postResponse(finalObj, finalCallback);
                } catch (Exception e) {
                    // The same code is recorded again before the error is posted, so onError sees
                    // the response's status.
                    finalCallback.setStatusCode(response.code());
                    postError(call, e, finalCallback);
                }
            }
        });
    }


    /**
     * Cancels matching calls whether they are still queued or already running. A null tag fails on
     * tag.equals.
     */
    public final void cancelCalls(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }

        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    /**
     * A null callback is ignored. Otherwise onError and then onAfter run on the main thread.
     */
    public final void postError(final Call call, final Exception e, final Callback callback) {
        if (callback == null) return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
                callback.onAfter();
            }
        });
    }

    /**
     * Delivers the parsed object and then onAfter on the main thread, in that order.
     */
    public final void postResponse(final Object data, final Callback callback) {
        if (callback == null) return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(data);
                callback.onAfter();
            }
        });
    }

    /**
     * Called by syncExecute, so onError and onAfter run on the caller's thread.
     */
    private static void notifyError(Call call, Exception e, Callback callback) {
        if (callback == null) {
            return;
        }

        callback.onError(call, e);
        callback.onAfter();
    }

}
