// Stand-in for okhttputils' OtherRequestBuilder (not served by any registry): builds a PUT or DELETE RequestCall.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.OtherRequest;
import com.zhy.http.okhttp.request.RequestCall;

public class OtherRequestBuilder {
    private final String method;
    private String url;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestCall build() {
        return new OtherRequest(method, url, null, null, null).build();
    }
}
