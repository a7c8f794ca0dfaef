/*
 * Wraps three notification feed requests, each on a fresh HttpRequest built from the application
 * context. handleNotificationData requests the feed URL for the item's feed id and, once a result
 * arrives, posts the notification data as an app event. markNotificationRead requests the same
 * kind of URL and ignores the reply. fetchNotification requests a caller-given URL, parses the
 * reply into a Notification and hands it to the callback.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.parser.NotificationParser;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tools.net.api.ApiUrls;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

public final class NotificationAction {
    private NotificationCallback callback;
    /**
     * Package-private so the anonymous callback can read it through
     * NotificationAction.this.context.
     */
    Context context;

    public NotificationAction(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            applicationContext = context;
        }
        this.context = applicationContext;
    }

    public final void handleNotificationData(NotificationData notificationData) {
        String url = ApiUrls.getFeedUrl(this.context, notificationData.getFeedId());
        new HttpRequest(this.context).get(url, new HttpCallback() {
            @Override
            public final void onResult(Object result) {
                // Posted without inspecting result, so the event goes out for any reply this
                // callback receives.
                AppUtil.postNotificationEvent(notificationData);
            }
        });
    }

    public final void markNotificationRead(String feedId) {
        String url = ApiUrls.getFeedUrl(this.context, feedId);
        new HttpRequest(this.context).get(url, new HttpCallback() {
            @Override
            public final void onResult(Object result) {
            }
        });
    }

    /**
     * url must be a full URL. The callback receives null whenever parsing does not yield a
     * Notification, including on failure.
     */
    public final void fetchNotification(String url, NotificationCallback notificationCallback) {
        this.callback = notificationCallback;
        new HttpRequest(this.context).get(url, new HttpCallback() {
            @Override
            public final void onResult(Object result) {
                if (result instanceof Notification) {
                    notificationCallback.onNotification((Notification) result);
                } else {
                    notificationCallback.onNotification(null);
                }
            }

            @Override
            public final Object parseResponse(Object body) {
                // Returns null when the envelope or its data object is missing. Otherwise it
                // returns whatever NotificationParser builds from the data.
                JsonResponse response = JsonResponse.parse(body);
                if (response == null || response.getData() == null) {
                    return null;
                }
                return NotificationParser.parseNotification(NotificationAction.this.context, response.getData());
            }
        });
    }
}
