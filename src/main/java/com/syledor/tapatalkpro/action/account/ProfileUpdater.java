/*
 * Sends a profile update for the current forum user and reports either success or the error text
 * to a ProfileCallback. The constructor creates one engine, with this object as its callback, and
 * it serves every call. updateProfile stores the callback in a field, so a second call made before
 * the first response replaces the listener that the first response reaches.
 */
package com.syledor.tapatalkpro.action.account;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public final class ProfileUpdater extends BaseForumCallback {
	private TapatalkEngine engine;
	private ProfileCallback callback;
	private ForumStatus forumStatus;

	private WeakReference<Context> contextRef;

	public ProfileUpdater(Context context, ForumStatus forumStatus) {
		this.contextRef = new WeakReference<Context>(context);
		this.forumStatus = forumStatus;
		engine = new TapatalkEngine(this, forumStatus, context);
	}

	public void updateProfile(HashMap<String, Object> param, ProfileCallback callback){
		this.callback = callback;
		ArrayList<Object> objects = new ArrayList<Object>();
		objects.add(forumStatus.getUserId());
		// A null or empty map sends only the user id.
		if (param != null && param.size() > 0){
			objects.add(param);
		}
		engine.execute("update_profile", objects);
	}

	@Override
	public void onResponse(EngineResponse engineResponse) {
		// The context is held only weakly; once it has been collected the response is dropped and
		// neither callback method runs.
		if (contextRef.get() == null) return;
		if (engineResponse.isSuccess()){
			callback.onSuccess();
		}
		else callback.onFailure(engineResponse.getErrorMessage());
	}
}
