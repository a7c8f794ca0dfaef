// Stand-in for okhttputils' OkHttpRequest (fork, not served by any registry): a request description that builds an OkHttp Request.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.utils.Exceptions;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class OkHttpRequest {
    protected Map<String, String> params;
    protected Request.Builder builder = new Request.Builder();

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        this.params = params;
        if (url == null) {
            Exceptions.illegalArgument("url can not be null.");
        }
        builder.url(url).tag(tag);
        if (headers != null && !headers.isEmpty()) {
            Headers.Builder headerBuilder = new Headers.Builder();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Entries with a null name or value are skipped here; okhttputils passes every
                // entry to OkHttp's Headers.Builder.add, which throws on a null name or value.
                if (header.getKey() != null && header.getValue() != null) {
                    headerBuilder.add(header.getKey(), header.getValue());
                }
            }
            builder.headers(headerBuilder.build());
        }
    }

    protected abstract RequestBody buildRequestBody();

    protected abstract Request buildRequest(RequestBody requestBody);

    /** Lets a request wrap its body, for example to count upload progress; unchanged by default. */
    protected RequestBody wrapRequestBody(RequestBody requestBody, Callback callback) {
        return requestBody;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    public Request generateRequest(Callback callback) {
        RequestBody body = buildRequestBody();
        if (body != null) {
            body = wrapRequestBody(body, callback);
        }
        return buildRequest(body);
    }
}
