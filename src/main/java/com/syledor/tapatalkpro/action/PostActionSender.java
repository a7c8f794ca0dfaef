/*
 * Sends thank, like and unlike requests for a post through a single TapatalkEngine that is created
 * at construction. Each action clears the pending flag and runs the named engine method with the
 * post id as its only parameter. Replies reach onResponse but are not inspected, so callers get no
 * result back from these calls.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.net.forum.ForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;

public final class PostActionSender implements ForumCallback {
    private Activity activity;
    private ForumStatus forumStatus;
    private boolean pending;

    private TapatalkEngine engine;

    public PostActionSender(Activity activity, ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
        this.activity = activity;

        // The engine is created only when both activity and forumStatus are non-null; the action
        // methods use it, so both must be supplied.
        if (activity != null && forumStatus != null) {
            engine = new TapatalkEngine(this, this.forumStatus, activity);
        }
    }

    public void thankPost(String id) {
        // pending is cleared before each request; setFlag and getFlag store it and return it, and
        // isCancelled always reports false.
        pending = false;
        ArrayList<Object> params = new ArrayList<>();
        params.add(id);
        engine.execute("thank_post", params);
    }

    public void likePost(String id) {
        pending = false;
        ArrayList<Object> params = new ArrayList<>();
        params.add(id);
        engine.execute("like_post", params);
    }

    public void unlikePost(String id) {
        pending = false;
        ArrayList<Object> params = new ArrayList<>();
        params.add(id);
        engine.execute("unlike_post", params);
    }

    @Override
    public void onResponse(EngineResponse engineResponse) {

    }

    @Override
    public void setFlag(boolean flag) {
        pending = flag;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean getFlag() {
        return pending;
    }
}
