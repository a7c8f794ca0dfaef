package com.syledor.tapatalkpro.action.topic;

import java.util.List;

public interface VoteCallback {
	/**
	 * Called with the forum's reason, or an empty string when it gave none.
	 */
	void onFailure(String errorMsg);

	/**
	 * optionList is the same list passed to vote.
	 */
	void onSuccess(List<String> optionList, String tapatalkResponse);
}
