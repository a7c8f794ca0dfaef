/*
 * Carries the outcome of one engine call: the method name, a success flag, a typed payload, an
 * error message, a result reason, the HTTP status and a result URL. Callers fill it through
 * setters and read it back. The plain payload getter hides any payload that is not a HashMap.
 */
package com.syledor.tapatalkpro.net;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import java.io.Serializable;
import java.util.HashMap;

public class EngineResponse<K> implements Serializable {

	private static final long serialVersionUID = -1972269737458159575L;

	private String method = null;
	private boolean success = false;
	private K response = null;
	private String errorMessage = null;
	/**
	 * Stays -1 until a caller sets a reason.
	 */
	private int resultReason = -1;
	private int responseHttpStatusCode;
	private String resultUrl;

	/**
	 * Returns an empty string without a context, a message naming only the method without a forum,
	 * or one naming the method and the forum's name.
	 */
	public static String defaultErrorMsg(Context context,
			String method, TapatalkForum tapatalkForum, Exception e) {
		if (context == null) {
			return "";
		}
		if (tapatalkForum == null) {
			return context.getString(R.string.network_error_param, method);
		} else {
			return context.getString(R.string.engine_response_exception_msg,
					method, tapatalkForum.getName());
		}
	}

	
	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}
	

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public K getResponse() {
		return getResponse(false);
	}


	/**
	 * With anyResponseEnable false, a payload that is not a HashMap (such as a list, a string or
	 * null) comes back as null; pass true to get it regardless.
	 */
	public K getResponse(boolean anyResponseEnable) {
		if (!anyResponseEnable && !(response instanceof HashMap)) {
			return null;
		}
		return response;
	}

	public void setResponse(K response) {
		this.response = response;
	}
	

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	public int getResultReason() {
		return resultReason;
	}
	
	public void setResultReason(int resultReason) {
		this.resultReason = resultReason;
	}

	public int getResponseHttpStatusCode() {
		return responseHttpStatusCode;
	}
	
	public void setResponseHttpStatusCode(int responseHttpStatusCode) {
		this.responseHttpStatusCode =  responseHttpStatusCode;
	
	}
	
	public String getResultUrl() {
		return resultUrl;
	}
	public void setResultUrl(String url) {
		resultUrl = url;
	}
	/**
	 * Gives "method : " then the payload text on success or "Error=message" on failure, e.g.
	 * "login : Error=timeout".
	 */
	@Override
	public String toString() {
		String tag = "";
		if (!StringUtils.isEmpty(method)) {
			tag = method +" : " ;
		}
		if (isSuccess()) {
			return tag + (response == null ? "Response=(null)" : response.toString());
		}
		else {
			return tag + (StringUtils.isEmpty(errorMessage)? "Error=(null)" : ("Error=" + errorMessage));
		}
	}
	
}
