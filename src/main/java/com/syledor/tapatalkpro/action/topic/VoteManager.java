/*
 * Casts a vote on a poll post and reports the outcome to a VoteCallback. Each vote call builds its
 * own TapatalkEngine with an anonymous callback, so separate votes share no state. The response
 * handler separates three cases: a transport failure, a result flag of false, and success.
 */
package com.syledor.tapatalkpro.action.topic;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class VoteManager {
	private Context context;
	private ForumStatus forumStatus;

	public VoteManager(ForumStatus forumStatus, Context context) {
		this.forumStatus = forumStatus;
		this.context = context.getApplicationContext();
	}

	public void vote(final String postId, final List<String> optionList, final boolean isUp, final VoteCallback callback) {
		TapatalkEngine engine = new TapatalkEngine(new BaseForumCallback() {
			@Override
			public void onResponse(EngineResponse engineResponse) {
				// With no callback the request is still sent, but its response is ignored.
				if (callback == null) return;
				if (engineResponse.isSuccess() && engineResponse.getResponse() != null) {
					HashMap<String, Object> result = (HashMap<String, Object>) engineResponse.getResponse();
					ResponseMap resultMap = new ResponseMap(result);
					// A missing result key counts as success.
					boolean res = resultMap.getBoolean("result", true);
					if (res) {
						// On success the callback gets back the same option list that was sent,
						// together with the response's toString text.
						callback.onSuccess(optionList, engineResponse.toString());
					} else {
						// The forum's reason (for example that the user voted already) goes to the
						// caller; without one the failure text is empty.
						callback.onFailure(resultMap.getString("result_text", ""));
					}
				} else {
					callback.onFailure(engineResponse.getErrorMessage());
				}
			}
		}, forumStatus, context);
		ArrayList<Object> objects = new ArrayList<Object>();
		objects.add(postId);
		// The option list is added as one parameter rather than spread into separate entries.
		objects.add(optionList);
		engine.execute("vote", objects);
	}
}
