package com.syledor.tools.net.net;

import okhttp3.Call;

/**
 * onResult receives null on failure unless onFailure is overridden, so implementations must accept
 * null.
 *
 * The request code calls onSuccess, onError and parseData; callers override the same steps under
 * other names. Each name hands on to the next one, so whichever a subclass overrides is reached:
 * onError -> onFailure -> onSuccess(null); onSuccess -> onResponse -> onResult; parseData ->
 * parseResponse -> parseResult -> parse.
 */
public abstract class HttpCallback<T> {
    public void onError(Call call, Exception ex) {
        onFailure(call, ex);
    }

    public void onFailure(Call call, Exception ex) {
        onSuccess(null);
    }

    public void onSuccess(T result) {
        onResponse(result);
    }

    public void onResponse(T result) {
        onResult(result);
    }

    public void onResult(T result) {
    }

    /**
     * Runs off the main thread with the parsed JSON body; its result is what onSuccess receives.
     */
    public Object parseData(Object data) {
        return parseResponse(data);
    }

    public Object parseResponse(Object data) {
        return parseResult(data);
    }

    public Object parseResult(Object data) {
        return parse(data);
    }

    @SuppressWarnings("unchecked")
    public T parse(Object arg) {
        // Unchecked cast, so a wrong type fails only where the caller uses T.
        return (T) arg;
    }
}
