/*
 * Parses a whole HTTP response body as a JSON object and returns that object as the callback's
 * parsed result.
 */
package com.syledor.tools.net.net.okhttp;

import com.zhy.http.okhttp.callback.TkBaseCallback;

import org.json.JSONObject;

public abstract class JsonObjectCallback extends TkBaseCallback {


    @Override
    public Object parseNetworkResponse(okhttp3.Response response) throws Exception {
        return parseJsonObject(response);
    }

    /**
     * string() reads the entire body into memory before parsing; a failure while closing
     * afterwards is swallowed so it cannot discard an object that was already parsed.
     */
    private static JSONObject parseJsonObject(okhttp3.Response response) throws Exception {
        JSONObject jsonObject = new JSONObject(response.body().string());
        try {
            response.body().close();
        } catch (Exception ignored) {
        }
        return jsonObject;
    }

}
