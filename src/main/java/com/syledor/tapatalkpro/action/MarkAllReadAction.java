/*
 * Asks the forum engine to mark everything as read and passes the engine's response to an
 * EngineResponseCallback. The action is its own ForumCallback, so the TapatalkEngine it creates
 * reports back through onResponse, which forwards to the callback stored by markAllAsRead.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.net.forum.ForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;

public final class MarkAllReadAction implements ForumCallback {
    private TapatalkEngine engine;
    private EngineResponseCallback callback;
    private Activity activity;
    private ForumStatus forumStatus;

    public MarkAllReadAction(ForumStatus status, Activity activity) {
        engine = new TapatalkEngine(this, status, activity);
        forumStatus = status;
        this.activity = activity;
    }

    public final void markAllAsRead(EngineResponseCallback callback) {
        this.callback = callback;
        ArrayList<Object> params = new ArrayList<Object>();
        engine.call("mark_all_as_read", params);
        // The local new-post state is cleared as soon as the call is issued, without waiting for
        // the response.
        forumStatus.cleanNewPost();
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final void setFlag(boolean flag) {
    }

    @Override
    public final void onResponse(EngineResponse response) {
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    public final boolean getFlag() {
        return false;
    }
}
