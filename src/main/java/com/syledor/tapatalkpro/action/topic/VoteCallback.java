package com.syledor.tapatalkpro.action.topic;

import java.util.List;

public interface VoteCallback {
	/**
	 * Called with an empty string on most rejected votes.
	 */
	void onFailure(String errorMsg);

	/**
	 * optionList is the same list passed to vote.
	 */
	void onSuccess(List<String> optionList, String tapatalkResponse);
}
