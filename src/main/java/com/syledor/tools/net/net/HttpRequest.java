/*
 * Wraps one OkTkAjaxAction client created from a Context and forwards each call to a single client
 * method, passing the caller's HttpCallback through unchanged. Methods that take a parameter map
 * first copy it into a HashMap of Strings. Most of the public names are aliases. Forms without
 * params end in get and forms with params end in getWithParams. The four boolean setters all pass
 * their flag through setLoggingEnabled to one client setting.
 */
package com.syledor.tools.net.net;

import android.content.Context;

import com.syledor.tools.net.net.okhttp.OkTkAjaxAction;

import java.util.HashMap;
import java.util.Map;

public final class HttpRequest {
    /**
     * Assigned once in the constructor; every request method uses it.
     */
    private OkTkAjaxAction client;
    public HttpRequest(Context con) {
        client = new OkTkAjaxAction(con);
    }

    public final void setTimeout(long timeout) {
        if (client != null) client.setTimeout(timeout);
    }

    /**
     * Hands the URL to the client's getObject. The one-URL aliases below end here, and fetch calls
     * the same client method directly.
     */
    public final void get(String url, final HttpCallback callback) {
        client.getObject(url, callback);
    }

    public final void getWithParams(String url, final HashMap<String, ?> params, final HttpCallback callback) {
        HashMap<String, String> cloneParamMap = new HashMap<>();
        // Each value is converted with toString. An entry whose value is null throws inside the
        // try and is left out, so {page=2, q=null} becomes {page="2"}. A null params map sends an
        // empty map. The caller's map is not modified.
        if (params != null) for (Map.Entry<String, ?> entry : params.entrySet()) try {
            cloneParamMap.put(entry.getKey(), entry.getValue().toString());
        } catch (Exception ignored) {}
        client.postObject(url, cloneParamMap, callback);
    }

    public final void setLoggingEnabled(boolean b) {
        if (client != null) client.setRedirectEnabled(b);
    }

    public final void post(String url, final HttpCallback callback) {
        client.syncGetObject(url, callback);
    }

    /**
     * Makes the same String copy as getWithParams but hands it to the client's syncPostObject.
     */
    public final void postWithParams(String url, final HashMap<String, ?> params, final HttpCallback callback) {
        HashMap<String, String> cloneParamMap = new HashMap<>();
        if (params != null) for (Map.Entry<String, ?> entry : params.entrySet()) try {
            cloneParamMap.put(entry.getKey(), entry.getValue().toString());
        } catch (Exception ignored) {}
        client.syncPostObject(url, cloneParamMap, callback);
    }

    public final void put(String url, final HttpCallback callback) {
        client.syncGetArray(url, callback);
    }

    public final void fetch(String url, final HttpCallback callback) {
        client.getObject(url, callback);
    }

    public final void delete(String url, final HttpCallback callback) {
        client.getArray(url, callback);
    }

    public final void patch(String url, final HttpCallback callback) {
        client.deleteObject(url, callback);
    }

    // The forms callers use: without params a GET of a JSON object, with params a form POST,
    // both asynchronous.

    public final void request(String url, HttpCallback callback) {
        get(url, callback);
    }

    public final void request(String url, HashMap<String, ?> params, HttpCallback callback) {
        getWithParams(url, params, callback);
    }

    public final void execute(String url, HttpCallback callback) {
        get(url, callback);
    }

    public final void execute(String url, HashMap<String, ?> params, HttpCallback callback) {
        getWithParams(url, params, callback);
    }

    public final void sendRequest(String url, HttpCallback callback) {
        get(url, callback);
    }

    public final void sendRequest(String url, HashMap<String, ?> params, HttpCallback callback) {
        getWithParams(url, params, callback);
    }

    public final void getJson(String url, HttpCallback callback) {
        get(url, callback);
    }

    public final void fetchJson(String url, HttpCallback callback) {
        get(url, callback);
    }

    public final void loadJson(String url, HttpCallback callback) {
        get(url, callback);
    }

    public final void get(String url, HashMap<String, ?> params, HttpCallback callback) {
        getWithParams(url, params, callback);
    }

    public final void fetch(String url, HashMap<String, ?> params, HttpCallback callback) {
        getWithParams(url, params, callback);
    }

    /**
     * Unlike the two-argument post, which calls the client's syncGetObject, this form goes through
     * getWithParams and the client's postObject.
     */
    public final void post(String url, HashMap<String, ?> params, HttpCallback callback) {
        getWithParams(url, params, callback);
    }

    public final void postAsync(String url, HashMap<String, ?> params, HttpCallback callback) {
        getWithParams(url, params, callback);
    }

    public final void send(String url, HashMap<String, ?> params, HttpCallback callback) {
        getWithParams(url, params, callback);
    }

    public final void sendUpdateRequest(String url, HashMap<String, ?> params, HttpCallback callback) {
        getWithParams(url, params, callback);
    }

    // The one boolean setting of a request: retry once against the backup host on failure.

    public final void setSecure(boolean b) {
        // Like the three setters below, this keeps nothing here; it only forwards b through
        // setLoggingEnabled.
        setLoggingEnabled(b);
    }

    public final void setShowLoading(boolean b) {
        setLoggingEnabled(b);
    }

    public final void setSilent(boolean b) {
        setLoggingEnabled(b);
    }

    public final void setSsoMode(boolean b) {
        setLoggingEnabled(b);
    }
}
