package com.syledor.tools.net.net;

import okhttp3.Call;

/**
 * onResult receives null on failure unless onFailure is overridden, so implementations must accept
 * null.
 */
public abstract class HttpCallback<T> {
    public void onFailure(Call call, Exception ex) {
        onResult(null);
    }

    public abstract void onResult(T result);

    @SuppressWarnings("unchecked")
    public T parse(Object arg) {
        // Unchecked cast, so a wrong type fails only where the caller uses T.
        return (T) arg;
    }
}
