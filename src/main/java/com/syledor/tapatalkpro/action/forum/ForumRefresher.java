/*
 * Queues SubforumLoader tasks on a SubscribeResponseHandler to reload forum data, either for one
 * ForumStatus or for every non-directory account. Each instance keeps one handler, queue, which
 * refreshAllForums fills and cancelPending cancels. queueRefresh and the static queueStatusRefresh
 * build a fresh handler on each call instead, so cancelPending does not stop those tasks. Both
 * constructors prefer the application context, falling back to the given context when
 * getApplicationContext returns null.
 */
package com.syledor.tapatalkpro.action.forum;

import android.content.Context;

import com.syledor.tapatalkpro.activity.forum.subforum.SubforumLoader;
import com.syledor.tapatalkpro.activity.forum.subforum.SubscribeResponseHandler;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.ForumManager;

import java.util.ArrayList;
import java.util.Iterator;

public final class ForumRefresher {
    private ArrayList<TapatalkForum> forums;
    private Context context;
    private SubscribeResponseHandler queue;

    public ForumRefresher(Context context) {
        Context ctx = context.getApplicationContext();
        this.context = ctx != null ? ctx : context;
        this.queue = new SubscribeResponseHandler();
    }

    /**
     * Does nothing when context or status is null. Otherwise it starts a new handler holding one
     * loader named after the forum, with the categories-only and cache-only switches passed
     * through; silent goes to both the handler and the loader.
     */
    public static void queueStatusRefresh(Context context, ForumStatus status, boolean categoriesOnly, boolean cacheOnly, boolean silent) {
        if (context != null && status != null) {
            SubscribeResponseHandler handler = new SubscribeResponseHandler(silent);
            SubforumLoader loader = new SubforumLoader(context, status, false, silent);
            loader.setForumName(status.tapatalkForum.getName());
            loader.setCategoriesOnly(categoriesOnly);
            loader.setCacheOnly(cacheOnly);
            handler.addTask(loader);
            handler.start();
        }

    }

    /**
     * Builds a fresh ForumStatus for each account and adds its loader to the shared queue, calling
     * start after every add. A failure while building one forum's task is printed, and the loop
     * moves on to the next forum.
     */
    public final void refreshAllForums() {
        FunctionConfig.getFunctionConfig(this.context);
        ArrayList accounts = (new ForumManager()).getNonDirectoryAccounts(this.context);
        this.forums = accounts;
        Iterator iterator = accounts.iterator();

        while (iterator.hasNext()) {
            TapatalkForum forum = (TapatalkForum) iterator.next();
            // Forum 3793 is never refreshed here
            if (!"3793".equals(Integer.toString(forum.getId().intValue()))) {
                try {
                    ForumStatus status = new ForumStatus(this.context);
                    status.tapatalkForum = forum;
                    SubforumLoader loader = new SubforumLoader(this.context, status, true);
                    this.queue.addTask(loader);
                    this.queue.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public final void queueRefresh(Context context, ForumStatus status, boolean categoriesOnly) {
        this.queueRefresh(context, status, categoriesOnly, false);
    }

    public final void queueRefresh(Context context, ForumStatus status, boolean categoriesOnly, boolean cacheOnly) {
        queueStatusRefresh(context, status, categoriesOnly, cacheOnly, false);
    }

    public final void cancelPending() {
        this.queue.cancel();
    }

    public ForumRefresher(Context context, boolean ignored) {
        Context ctx = context.getApplicationContext();
        if (ctx == null) {
            ctx = context;
        }

        this.context = ctx;
        this.queue = new SubscribeResponseHandler(false);
    }
}
