/*
 * Error value that carries an error code, message, method name, result URL and an optional wrapped
 * Exception. It is built either from a failed EngineResponse or from explicit values. These fields
 * are kept apart from Throwable's own message and cause, which stay unset, so callers read them
 * through the getters here.
 */
package com.syledor.tapatalkpro.util.tk;

import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.ForumIdParser;

import java.util.HashMap;

public class TkRxException extends Throwable {
    /**
     * Stays -1 when no code is given, including for a null EngineResponse and for the message-only
     * constructor.
     */
    private int mErrorCode = -1;
    private String mMsg;
    private String mResultUrl;
    private String methodName;
    private Exception mException;

    public TkRxException(EngineResponse engineResponse) {
        if (engineResponse == null)
            return;
        methodName = engineResponse.getMethod();
        if (engineResponse.getResultReason() == 4098) {
            mErrorCode = 4098;
        }
        mMsg = engineResponse.getErrorMessage();
        // When the error message is empty, the response's "result_text" entry is used; the
        // response must then be a HashMap, or the cast throws.
        if (StringUtils.isEmpty(mMsg) && engineResponse.getResponse() != null) {
            HashMap hm = (HashMap) engineResponse.getResponse();
            Object text = hm.get("result_text");
            mMsg = ForumIdParser.asString(text);
        }
        // The final code equals the response's result reason, whatever its value.
        setErrorCode(engineResponse.getResultReason());
    }

    public TkRxException(String msg) {
        mMsg = msg;
    }

    public TkRxException(String message, int errorCode, Exception exception) {
        mMsg = message;
        mErrorCode = errorCode;
        mException = exception;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getResultUrl() {
        return mResultUrl;
    }

    public void setResultUrl(String resultUrl) {
        mResultUrl = resultUrl;
    }

    public Exception getException() {
        return mException;
    }

    public void setException(Exception e) {
        mException = e;
    }
}
