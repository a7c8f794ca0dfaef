// Stand-in for okhttputils' PostFormRequest (not served by any registry): a POST of URL-encoded form fields.
package com.zhy.http.okhttp.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormRequest extends OkHttpRequest {
    public PostFormRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        super(url, tag, params, headers);
    }

    /** Fields with a null name are left out; a null value is sent empty. */
    @Override
    protected RequestBody buildRequestBody() {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getKey() != null) {
                    // In okhttputils a null name or value goes straight to FormBody.Builder.add,
                    // which throws.
                    form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
                }
            }
        }
        return form.build();
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
