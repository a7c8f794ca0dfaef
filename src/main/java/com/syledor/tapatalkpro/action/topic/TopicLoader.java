/*
 * Loads a thread, a thread around a post, unread threads or a forum announcement through one
 * shared TapatalkEngine and turns the response into a Topic. Each load method stores the caller's
 * TopicCallback and an action name in fields, clears the loading flag and sends its request.
 * onResponse then parses the reply and uses the stored action to mark announcements. Because these
 * fields are shared, a load started before the previous response arrives sends that response to
 * the newer callback and action.
 */
package com.syledor.tapatalkpro.action.topic;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.TopicDataParser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.ForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public final class TopicLoader implements ForumCallback {
	private TapatalkEngine engine;
	private TopicCallback callback;
	private ForumStatus forumStatus;
	private String action;
	/**
	 * Held weakly so the loader does not keep the Activity alive; onResponse drops results once it
	 * is gone.
	 */
	private WeakReference<Activity> activityRef;
	/**
	 * Read and written through the ForumCallback getFlag and setFlag methods; each load method
	 * resets it to false before sending.
	 */
	private boolean loading = false;

	public TopicLoader(ForumStatus forumStatus, Activity activity) {
		this.forumStatus = forumStatus;
		activityRef = new WeakReference<Activity>(activity);
		engine = new TapatalkEngine(this, this.forumStatus, activity);
	}

	public void loadThread(String threadId, int start, int end, TopicCallback callback) {
		this.callback = callback;
		this.action = "get_thread";
		this.setFlag(false);
		ArrayList<Object> objects = new ArrayList<Object>();
		objects.add(threadId);
		objects.add(start);
		objects.add(end);
		// A trailing true is appended only when the forum supports BBCode, so the request carries
		// three or four parameters.
		if (forumStatus.isSupportBBCode()){
			objects.add(true);
		}
		engine.execute("get_thread", objects);
	}

	public void loadThreadByPost(String postId, int count, TopicCallback callback) {
		this.callback = callback;
		this.action = "get_thread_by_post";
		this.setFlag(false);
		ArrayList<Object> objects = new ArrayList<Object>();
		objects.add(postId);
		objects.add(count);
		if (forumStatus.isSupportBBCode()){
			objects.add(true);
		}
		engine.execute("get_thread_by_post", objects);
	}

	public void loadUnreadThreads(String forumId, int lastReadTime, TopicCallback callback){
		this.callback = callback;
		this.action = "get_thread_by_unread";
		this.setFlag(false);
		ArrayList<Object> objects = new ArrayList<Object>();
		objects.add(forumId);
		objects.add(lastReadTime);
		if (forumStatus.isSupportBBCode()){
			objects.add(true);
		}
		engine.execute("get_thread_by_unread", objects);
	}

	public void loadAnnouncement(String forumId, TopicCallback callback) {
		this.callback = callback;
		this.action = "get_announcement";
		this.setFlag(false);
		ArrayList<Object> objects = new ArrayList<Object>();
		objects.add(forumId);
		engine.execute("get_announcement", objects);
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public boolean getFlag() {
		return loading;
	}

	@Override
	public void setFlag(boolean flag) {
		loading = flag;
	}

	@Override
	public void onResponse(EngineResponse engineResponse) {
		if (activityRef.get() == null) return;
		Context context = activityRef.get();
		if(engineResponse.isSuccess() && engineResponse.getResponse() != null){
			HashMap<String, Object> result = (HashMap<String, Object>)engineResponse.getResponse();
			ResponseMap resultMap = new ResponseMap(result);
			// A missing result key counts as success; only an explicit false takes the error path.
			boolean res = resultMap.getBoolean("result", true);
			if(res){
				Topic topic = TopicDataParser.parseTopic(result, context, forumStatus);
				// The announcement mark depends on the action stored by the most recent load call.
				if ("get_announcement".equals(action)){
					topic.setAnn(true);
				}
				callback.onTopic(topic);
			}
			else{
				if (result.get("result_text") != null) {
					String errorMsg = "";
					// result_text may arrive as bytes, decoded with the platform default charset,
					// or as a String. Any other type leaves the message empty.
					if (result.get("result_text") instanceof byte[]){
						errorMsg = new String((byte[]) result.get("result_text"));
					}
					if (result.get("result_text") instanceof String){
						errorMsg = (String)result.get("result_text");
					}
					// The first argument is true only when the engine's result reason equals 4098.
					callback.onError(engineResponse.getResultReason() == 4098, errorMsg);
				}
			}
		}
		else{
			// A false result arrives here too, with an empty message when it has no result_text.
			callback.onError(engineResponse.getResultReason() == 4098, engineResponse.getErrorMessage());
		}
	}

	public String getAction() {
		return action;
	}
}
