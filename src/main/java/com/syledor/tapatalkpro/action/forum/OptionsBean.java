package com.syledor.tapatalkpro.action.forum;

/**
 * Common outcome of a forum request: whether it succeeded and, on failure, the reason code, the
 * error message and the URL the forum gave with it.
 */
public  class OptionsBean {
	public  String resultUrl;
	public  String errorMessage;
	public int resultReason;
	public boolean success;
}
