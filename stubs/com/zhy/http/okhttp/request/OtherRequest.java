// Stand-in for okhttputils' OtherRequest (not served by any registry): PUT, DELETE and other methods, with an empty body.
package com.zhy.http.okhttp.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public class OtherRequest extends OkHttpRequest {
    private final String method;

    public OtherRequest(String method, String url, Object tag, Map<String, String> params,
                        Map<String, String> headers) {
        super(url, tag, params, headers);
        this.method = method;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // okhttputils refuses a PUT without content with IllegalArgumentException; here it gets an
        // empty body.
        return "DELETE".equals(method) ? null : RequestBody.create(null, new byte[0]);
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        if ("DELETE".equals(method) && requestBody == null) {
            return builder.delete().build();
        }
        return builder.method(method, requestBody).build();
    }
}
