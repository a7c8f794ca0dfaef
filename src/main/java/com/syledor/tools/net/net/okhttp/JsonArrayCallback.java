/*
 * Parses a whole HTTP response body as a JSON array and returns that array as the callback's
 * parsed result.
 */
package com.syledor.tools.net.net.okhttp;

import com.zhy.http.okhttp.callback.TkBaseCallback;

import org.json.JSONArray;

public abstract class JsonArrayCallback extends TkBaseCallback {


    @Override
    public Object parseNetworkResponse(okhttp3.Response response) throws Exception {
        return parseJsonArray(response);
    }

    /**
     * string() reads the entire body into memory before parsing; a failure while closing
     * afterwards is swallowed so it cannot discard an array that was already parsed.
     */
    private static JSONArray parseJsonArray(okhttp3.Response response) throws Exception {
        JSONArray jsonArray = new JSONArray(response.body().string());
        try {
            response.body().close();
        } catch (Exception ignored) {
        }
        return jsonArray;
    }

}
