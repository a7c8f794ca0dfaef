/*
 * Sends mark_all_as_read requests for a forum and ignores their replies. markAllAsRead sends a URL
 * as the only parameter. markAllReadAndClean sends no parameters and clears the forum's new-post
 * flags at once. The pending flag is cleared before each request and is otherwise set and read
 * only through setFlag and getFlag.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.net.forum.ForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * The implements of mark_all_as_read
 */
public final class MarkAllReadHelper implements ForumCallback {

    private ForumStatus forumStatus;
    private TapatalkEngine engine;
    private Context context;
    private boolean pending;

    public MarkAllReadHelper(ForumStatus forumStatus, Context context) {
        this.engine = new TapatalkEngine(this, forumStatus, context);
        this.forumStatus = forumStatus;
        this.context = context;
    }

    @Override
    public void onResponse(EngineResponse response) {
    }

    public void markAllAsRead(String url) {
        this.pending = false;
        List<Object> params = new ArrayList<>();
        params.add(url);
        engine.call("mark_all_as_read", params);

    }

    @Override
    public void setFlag(boolean flag) {
        this.pending = flag;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean getFlag() {
        return pending;
    }

    /**
     * Marks everything as read and clears the new-post flags of the forum.
     */
    public void markAllReadAndClean() {

        List<Object> params = new ArrayList<>();
        this.pending = false;
        engine.call("mark_all_as_read", params);

        // This runs right after engine.call returns, so the flags are cleared whatever the reply
        // is; onResponse ignores the reply.
        forumStatus.cleanNewPost();
    }

}
