package com.syledor.tapatalkpro.chat.request;

/**
 * Callback whose parse result is handed on to onSuccess.
 */
public interface ParseCallback {
    /**
     * Parses the raw response; the result is the value passed to onSuccess.
     */
    Object parse(Object json);
    void onSuccess(Object json);
}
