/*
 * Sends topic requests through one TapatalkEngine that reports back to this object: subscribe,
 * unsubscribe, mark read, and loading a window of a thread's posts. Each request method clears the
 * loading flag before the call; the flag is otherwise read and written only through getFlag and
 * setFlag. A reply whose is_login_mod value is false opens the moderator login dialog with this
 * object as its listener. A later onLoginSuccess caches the forum cookies and makes the engine
 * resend. The activity and status fields are public, and TopicModeratorActions reads them to build
 * its ModeratorActionHelper.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.actionmenu.ModerationDialogs;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.cache.ForumCookiesCache;
import com.syledor.tapatalkpro.forum.moderator.sections.ModeratorActions;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.ForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class contains some necessary actions of moderator action which will
 * used in topic.
 */
public final class TopicActionController implements ModeratorActions, ForumCallback {

    public Activity activity;
    public TapatalkEngine engine;
    public ForumStatus forumStatus;
    private boolean loading;
    private TopicModeratorActions owner;
    private TopicActionCallback callback;

    /**
     * With a null status no engine is created, so the request methods must not be called on such
     * an instance.
     */
    public TopicActionController(ForumStatus status, Activity context) {
        this.engine = status == null ? null : new TapatalkEngine(this, status, context);
        this.forumStatus = status;
        this.activity = context;
    }

    /**
     * Keeps the owning TopicModeratorActions; unlike the other constructor, this one builds the
     * engine whatever the status.
     */
    public TopicActionController(ForumStatus status, Activity context, TopicModeratorActions topicModeratorActions) {
        this.engine = new TapatalkEngine(this, status, context);
        this.forumStatus = status;
        this.activity = context;
        this.owner = topicModeratorActions;
    }

    /**
     * Subscribe a topic
     */
    public void subscribe(Topic topic) {
        this.loading = false;
        List<Object> params = new ArrayList<Object>();
        params.add(topic.getId());
        // The topic is marked subscribed locally before the request is sent, without waiting for
        // the reply.
        topic.setSubscribe(true);
        engine.call("subscribe_topic", params);
        forumStatus.tapatalkForum.unSubscribeTopic(topic.getId());
        // Sets a static flag on SlidingMenuActivity right after the request is sent, not when its
        // reply arrives.
        SlidingMenuActivity.subscriptionChanged = true;
    }

    @Override
    public void onResponse(EngineResponse response) {
        // The reply is cast to a map without a check, so every method sent through this engine
        // must answer with a map. A missing is_login_mod counts as true.
        HashMap<String, Object> result = (HashMap<String, Object>) response.getResponse();
        ResponseMap map = new ResponseMap(result);
        // When the reply does not mark the user as a logged-in moderator, a login dialog is shown.
        // Its success leads to onLoginSuccess.
        if (map.getBoolean("is_login_mod", true)) {
            // Both read marking and a thread load end with the same read confirmation toast.
            if ("mark_topic_read".equals(response.getMethod()) || "get_thread".equals(response.getMethod())) {
                Toast.makeText(activity, activity.getString(R.string.mark_read_topic_message),
                    Toast.LENGTH_SHORT).show();
            }
            if (callback != null) {
                return;
            }
        } else {
            ModerationDialogs.createLoginModDialog(activity, forumStatus, this).show();
        }
    }

    /**
     * Mark topic as read
     */
    public void markTopicRead(String title) {
        this.loading = false;
        List<Object> params = new ArrayList<>();
        // The title is wrapped in a one-element String array and sent as the single parameter.
        params.add(new String[]{title});
        engine.call("mark_topic_read", params);

        // Announces the change under a fixed update key, with the title as payload.
        AppUtil.notifyUpdate("com.tapatalk.fiatforumcom|moderate_update", title);
    }

    /**
     * Load posts of a thread around the given position
     */
    public void loadThread(String callback, int position) {
        this.loading = false;
        List<Object> paramsLoadE = new ArrayList<Object>();
        paramsLoadE.add(callback);
        int start = 0;
        // Requests a window of posts ending just after the position. Position 50 gives start 30
        // and end 51. Position 20 or less gives start 0 and an end equal to the position.
        if (position > 20) {
            start = position - 20;
            position = position + 1;
        }
        paramsLoadE.add(start);
        paramsLoadE.add(position);
        // The BBCode flag is added only when the forum supports it, so the request has three or
        // four parameters.
        if (forumStatus.isSupportBBCode()) {
            paramsLoadE.add(true);
        }
        engine.call("get_thread", paramsLoadE);
        AppUtil.notifyUpdate("com.tapatalk.fiatforumcom|moderate_update", callback);
    }

    /**
     * Unsubscribe a topic
     */
    public void unsubscribe(Topic topic) {
        this.loading = false;
        List<Object> params = new ArrayList<Object>();
        params.add(topic.getId());
        topic.setSubscribe(false);
        engine.call("unsubscribe_topic", params);
        SlidingMenuActivity.subscriptionChanged = true;
    }

    /**
     * Retry to send the request.
     */
    @Override
    public void onLoginSuccess() {
        // The key combines the forum URL with the user name or display name, the same way
        // TopicModeratorActions builds the key it loads cookies from.
        String cacheKey = AccountCache.getCookiesKey(activity, forumStatus.tapatalkForum.getUrl(),
            forumStatus.tapatalkForum.getUserNameOrDisplayName());
        ForumCookiesCache cookiesCache = new ForumCookiesCache();
        cookiesCache.writeTime = System.currentTimeMillis();
        // 1800000 ms is 30 minutes.
        cookiesCache.saveForTime = 1800000L;
        cookiesCache.cookies = forumStatus.cookies;
        AccountCache.saveCookies(cacheKey, cookiesCache);
        engine.resend();
    }

    @Override
    public boolean getFlag() {
        return loading;
    }

    @Override
    public void setFlag(boolean flag) {
        this.loading = flag;
    }

    /**
     * Requests made here are never reported as cancelled.
     */
    @Override
    public boolean isCancelled() {
        return false;
    }
}
