/*
 * Shows a notification for a picked topic from a push Intent and opens that topic in
 * ThreadActivity when tapped. After construction, handleIntent must run: it reads the ids and the
 * image, title and content extras, then looks the forum up locally. If the forum is missing,
 * ForumListLoader fetches it and ViewTopicForumListener sets forum before calling
 * showNotification; otherwise showNotification runs at once. showNotification asks
 * NotificationTool to build the notification, and the callback attaches the content intent and
 * posts it under a fixed id.
 */
package com.syledor.tapatalkpro.push.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkpro.action.ForumListLoader;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.push.NotificationBuilderCallback;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.util.StringUtils;

public final class ViewTopicNotification {
    private String fid;
    private String topicImage;
    private String pickTitle;
    private String pickContent;
    private String message;

    public static String viewTopicKey = "view_toptopic";
    public static String notificationId = "10001";

    /**
     * These fields are package-private so ViewTopicForumListener can set forum and call
     * showNotification. tid and forum must be set before getContentIntent runs, because both go
     * into the thread Intent.
     */
    Intent                 intent;
    TapatalkForum          forum;
    String                 tid;
    Context                context;
    NotificationTool       notificationTool;
    private NotificationBuilderCallback forumCallback;

    public ViewTopicNotification(final Context context, final Intent intent) {
        this.context = context;
        this.intent = intent;
        notificationTool = new NotificationTool(this.context);
    }

    private void prepareBuilder(NotificationCompat.Builder builder) {
        StringUtils.prepare();
    }

    // Opens the picked topic in ThreadActivity when the notification is tapped
    private PendingIntent getContentIntent() {
        Intent threadIntent = new Intent(context, ThreadActivity.class);
        threadIntent.putExtra("topic_id", tid);
        threadIntent.putExtra("tapatalkforum", forum);
        threadIntent.putExtra("need_get_config", true);
        threadIntent.putExtra("gotoFirstPost", true);
        threadIntent.putExtra(viewTopicKey, true);
        threadIntent.putExtra("push_notification_id", notificationId.hashCode());
        // The backto value is 2 for a logged-in user and 7 otherwise.
        if (UserSession.getInstance().isLoggedIn()) {
            threadIntent.putExtra("intent_backto", 2);
        } else {
            threadIntent.putExtra("intent_backto", 7);
        }
        threadIntent.putExtra("intent_from", 3);
        threadIntent.putExtra("origin", StringUtils.getOrigin(true, "push"));
        // Keeps the push's own analytics type when NotificationTool returns one, and otherwise
        // labels the open as "Push_DailyPick".
        String amplitudeType = NotificationTool.getAmplitudeType(intent);
        if (!StringUtils.isEmpty(amplitudeType)) {
            threadIntent.putExtra("amplitudeType", amplitudeType);
        } else {
            threadIntent.putExtra("amplitudeType", "Push_DailyPick");
        }
        // The action and the request code both mix in tid and the current time, so each
        // notification gets a distinct PendingIntent whose extras are not replaced by an earlier
        // one's.
        threadIntent.setAction(viewTopicKey + (tid + System.currentTimeMillis()).hashCode());
        threadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(context, (viewTopicKey + tid + System.currentTimeMillis()).hashCode(), threadIntent, 0);
    }

    final void showNotification() {

        forumCallback = new NotificationBuilderCallback() {
            @Override
            public final void onBuilderCreated(NotificationCompat.Builder builder) {
                // With a null builder nothing is posted and no content intent is made.
                if (builder == null) {
                    return;
                }
                prepareBuilder(builder);
                builder.setContentIntent(getContentIntent());
                Notification notification = builder.build();
                // The fixed id from notificationId means a newer topic notification replaces the
                // previous one.
                notificationTool.notify(notificationId.hashCode(), notification);
            }
        };

        notificationTool.buildNotification(topicImage, pickTitle, pickContent, "", 1, forumCallback, intent);
    }

    public final void handleIntent() {
        fid = intent.getStringExtra("fid");
        tid = intent.getStringExtra("tid");
        topicImage = intent.getStringExtra("topic_image");
        pickTitle = intent.getStringExtra("pick_title");
        pickContent = intent.getStringExtra("pick_content");
        message = intent.getStringExtra("msg");
        forum = new ForumManager().getForumById(context, fid);
        if(forum == null){
            new ForumListLoader(context).loadForumList(fid, new ViewTopicForumListener(this));
            return;
        }
        showNotification();
    }
}
