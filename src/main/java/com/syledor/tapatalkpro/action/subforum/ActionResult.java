/*
 * Carries the outcome of a moderator request: a success flag, the server's message, an optional
 * payload, and a flag set once at construction that tells whether the payload was filled.
 */
package com.syledor.tapatalkpro.action.subforum;

public final class ActionResult<T> {
    private T data;
    private String message;
    private boolean success;
    private boolean dataRequested;

    /**
     * The flag only records what the caller passes; setData does not check it, so callers test
     * isDataRequested before setting data.
     */
    public ActionResult(boolean modRequest) {
        this.dataRequested = modRequest;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isDataRequested() {
        return dataRequested;
    }

    public boolean isSuccess() {
        return success;
    }
}
