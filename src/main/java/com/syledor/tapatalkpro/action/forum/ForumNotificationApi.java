/*
 * Sends the forum notification-search, forum-initiate and mark-read requests. Each request carries
 * the session's au_id and token plus the forum id. The instance passes itself to each callback,
 * and the callback reads the listener from this instance. Which listener is set depends on the
 * constructor used, so the caller must pick the constructor that matches the call it will make.
 */
package com.syledor.tapatalkpro.action.forum;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.net.RequestParams;
import com.syledor.tools.net.net.HttpRequest;

import java.util.HashMap;

public final class ForumNotificationApi {
    Context context;
    ForumInitiateListener listener;
    NotificationListener notificationListener;

    /**
     * Sets no listener, so it suits markForumNotificationsRead, which uses no callback. The search
     * request then delivers nothing, because its callback skips a null notificationListener.
     */
    public ForumNotificationApi(Context context) {
        this.context = context;
    }

    /**
     * Needed before initiateForum, because ForumInitiateCallback calls this listener without a
     * null check.
     */
    public ForumNotificationApi(Context context, ForumInitiateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Needed for searchNotifications to deliver a result, because NotificationSearchCallback only
     * reports when this listener is set.
     */
    public ForumNotificationApi(Context context, NotificationListener listener) {
        this.context = context;
        this.notificationListener = listener;
    }

    public void searchNotifications(String forumId) {
        HttpRequest request = new HttpRequest(context);
        // The session values are read at call time, so a re-login between calls changes what the
        // next request sends.
        HashMap<String, Object> params = RequestParams.create(context).buildWithKey();
        params.put("au_id", UserSession.getInstance().getAuid());
        params.put("token", UserSession.getInstance().getToken());
        params.put("fid", forumId);
        request.request("https://apis.service.example/api/notification/search", params, new NotificationSearchCallback(this, forumId));
    }

    public void initiateForum(String forumId) {
        HttpRequest request = new HttpRequest(context);
        HashMap<String, Object> params = RequestParams.create(context).buildWithKey();
        params.put("au_id", UserSession.getInstance().getAuid());
        params.put("token", UserSession.getInstance().getToken());
        params.put("fid", forumId);
        request.request("https://apis.service.example/api/forum/initiate", params, new ForumInitiateCallback(this, forumId));
    }

    public void markForumNotificationsRead(String forumId) {
        HttpRequest request = new HttpRequest(context);
        HashMap<String, Object> params = RequestParams.create(context).buildWithKey();
        params.put("au_id", UserSession.getInstance().getAuid());
        params.put("token", UserSession.getInstance().getToken());
        params.put("fid", forumId);
        // No callback is passed, so the caller gets no result or error from this request.
        request.request("https://apis.service.example/api/notification/forums/read", params, null);
    }
}
