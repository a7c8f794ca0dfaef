/*
 * Runs the get_subscribed_forum call for one forum and forwards the engine's response to a
 * ResponseCallback. It serves as the engine's ForumCallback, reporting the pending field as its
 * cancellation state and holding a finished flag that the engine can read and set.
 */
package com.syledor.tapatalkpro.action.subforum;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.net.forum.ForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;

public final class SubforumRequest implements ForumCallback {

    private ForumStatus forumStatus;
    private ResponseCallback callback;
    public TapatalkEngine engine;
    private boolean pending = false;
    private Boolean finished = false;

    public SubforumRequest(ForumStatus forumStatus, Context context, ResponseCallback callback) {
        this.callback = callback;
        engine = new TapatalkEngine(this, forumStatus, context.getApplicationContext());
        this.forumStatus = forumStatus;
    }

    @Override
    public boolean isCancelled() {
        return this.pending;
    }

    @Override
    public boolean getFlag() {
        return finished;
    }

    @Override
    public void setFlag(boolean flag) {
        finished = flag;
    }

    @Override
    public void onResponse(EngineResponse engineResponse) {
        if (this.callback != null) {
            this.callback.onResponse(engineResponse);
        }
    }

    /**
     * Returns without a call, and so without ever invoking the callback, when the API level is
     * below 3 or the forum does not offer subscriptions. SubforumLoader checks the same condition
     * before calling.
     */
    public void requestSubscribedForums() {
        if (forumStatus.getApiLevel() < 3 || !forumStatus.isSubscribeForum()) {
            return;
        }
        // The finished flag is reset before each call, so a reused request starts out unfinished.
        setFlag(false);
        ArrayList<Object> params = new ArrayList<Object>();
        this.engine.call("get_subscribed_forum", params);
    }
}
