// Stand-in for okhttputils' GetBuilder (not served by any registry): builds a GET RequestCall.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.GetRequest;
import com.zhy.http.okhttp.request.RequestCall;

public class GetBuilder {
    private String url;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestCall build() {
        return new GetRequest(url, null, null, null).build();
    }
}
