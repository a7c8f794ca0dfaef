/*
 * Creates notification builders with the shared channel, icon, colour and texts, then passes them
 * through ImageStep, which loads up to two images one after the other before handing the builder
 * on. Group summaries are built at once instead, with no images. Posting creates the channel on
 * Android O and later before each notify, so the first post works on a fresh install.
 */
package com.syledor.tapatalkpro.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

/**
 * Builds the status-bar notifications of pushes and posts them. The builders are handed to a
 * NotificationBuilderCallback (which sets the tap target and posts) once the sender's avatar, and
 * for topic-image pushes the topic image, are loaded; an image that cannot be had is left out.
 */
public final class NotificationTool {

    /** The one channel all push notifications are posted to (Android O and later). */
    public static String channelId = "forum_push";
    /**
     * Holds the same value as channelId under a second name.
     */
    public static String defaultChannelId = channelId;
    public static String channelName = "Notifications";

    private final Context context;

    public NotificationTool(Context context) {
        this.context = context;
    }

    /** The kind of push is not needed to build its notification. */
    public NotificationTool(Context context, String notificationType) {
        this(context);
    }

    public static int getSmallIcon() {
        return R.mipmap.ic_launcher;
    }

    public static int getNotificationColor(Context context) {
        return ContextCompat.getColor(context, R.color.blue_12b5d9);
    }

    /** The analytics label the push names for its tap, or null. */
    public static String getAmplitudeType(Intent intent) {
        return intent == null ? null : intent.getStringExtra("amplitude_type");
    }

    /**
     * A notification with a title, a text (expanded in full) and the room or forum it comes from;
     * count above 1 is shown as the number of items. The push's "alert" text, when it has one, is
     * the ticker.
     */
    public void showNotification(String avatarUrl, String title, String text, String roomName, int count,
                                 NotificationBuilderCallback callback, Intent pushIntent) {
        NotificationCompat.Builder builder = newBuilder(title, text, roomName, count);
        // newBuilder has already set the title as ticker; a non-empty alert extra replaces it.
        String alert = pushIntent == null ? null : pushIntent.getStringExtra("alert");
        if (!StringUtils.isEmpty(alert)) {
            builder.setTicker(alert);
        }
        // The expanded view shows the whole text; ImageStep keeps this style here, because only
        // the avatar is loaded.
        builder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(text));
        // pictureUrl is null, so only the avatar is tried and the text style above is never
        // replaced.
        new ImageStep(builder, avatarUrl, null, callback).start();
    }

    public void buildNotification(String avatarUrl, String title, String text, String roomName, int count,
                                  NotificationBuilderCallback callback, Intent pushIntent) {
        showNotification(avatarUrl, title, text, roomName, count, callback, pushIntent);
    }

    /** Like showNotification, with the topic's image shown large when it loads. */
    public void showTopicImageNotification(String avatarUrl, String topicImageUrl, String title, String text,
                                           String roomName, NotificationBuilderCallback callback) {
        // Count 1, so no number is shown.
        NotificationCompat.Builder builder = newBuilder(title, text, roomName, 1);
        // A fallback: ImageStep replaces it with BigPictureStyle when the topic image loads, and
        // it stays when the image fails.
        builder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(text));
        new ImageStep(builder, avatarUrl, topicImageUrl, callback).start();
    }

    /** One notification standing for several pushes, one line each, below the board name. */
    public NotificationCompat.Builder buildGroupNotification(String title, String board, ArrayList<String> lines) {
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle().setBigContentTitle(title);
        if (lines != null) {
            for (String line : lines) {
                style.addLine(line);
            }
        }
        if (!StringUtils.isEmpty(board)) {
            style.setSummaryText(board);
        }
        // The collapsed text is the first line, or empty when there are no lines.
        String text = lines == null || lines.isEmpty() ? "" : lines.get(0);
        // roomName null leaves the subtext unset; the board is shown as the InboxStyle summary
        // instead.
        return newBuilder(title, text, null, 1).setStyle(style);
    }

    /** Posts the notification under the id; one with the same id is replaced. */
    public void postNotification(int id, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the system service nothing is posted, and the call simply returns.
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that exists already changes nothing.
            manager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(id, notification);
    }

    public void notify(int id, Notification notification) { postNotification(id, notification); }

    private NotificationCompat.Builder newBuilder(String title, String text, String roomName, int count) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(getSmallIcon())
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(title)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(getNotificationColor(context));
        }
        if (!StringUtils.isEmpty(roomName)) {
            builder.setSubText(roomName);
        }
        // Count 0 or 1 adds no number; a count of 3 shows 3.
        if (count > 1) {
            builder.setNumber(count);
        }
        return builder;
    }

    /**
     * Loads the avatar (large icon), then the topic image (big picture), then hands the builder to
     * the callback, exactly once.
     */
    static final class ImageStep implements ImageLoader.Callback {
        private final NotificationCompat.Builder builder;
        /**
         * Cleared when its load starts, so next() moves on and each URL is tried at most once.
         */
        private String avatarUrl;
        private String pictureUrl;
        private final NotificationBuilderCallback callback;
        /**
         * Tells onBitmapLoaded which slot the bitmap fills: big picture when true, large icon when
         * false.
         */
        private boolean loadingPicture;
        /**
         * Guards deliver, so the callback runs at most once even if next() reaches the end more
         * than once.
         */
        private boolean delivered;

        ImageStep(NotificationCompat.Builder builder, String avatarUrl, String pictureUrl, NotificationBuilderCallback callback) {
            this.builder = builder;
            this.avatarUrl = avatarUrl;
            this.pictureUrl = pictureUrl;
            this.callback = callback;
        }

        void start() {
            next();
        }

        private void next() {
            String url;
            // Avatar first, then picture, and an empty URL is skipped. Example: avatar empty,
            // picture set: the picture loads as big picture, then next() finds both null and
            // delivers.
            if (!StringUtils.isEmpty(avatarUrl)) {
                url = avatarUrl;
                avatarUrl = null;
                loadingPicture = false;
            } else if (!StringUtils.isEmpty(pictureUrl)) {
                url = pictureUrl;
                pictureUrl = null;
                loadingPicture = true;
            } else {
                deliver();
                return;
            }
            try {
                // The loader reports through onBitmapLoaded or onBitmapFailed, and both call
                // next(), so the chain ends only once both URLs are used up.
                ImageLoader.loadImage(url, this);
            } catch (RuntimeException e) {
                // The image loader is not ready: the notification goes without this image.
                next();
            }
        }

        /**
         * Synchronized with the flag, so two threads arriving together cannot both pass the check
         * and post twice.
         */
        private synchronized void deliver() {
            if (delivered) {
                return;
            }
            delivered = true;
            // With a null callback the chain just ends and the builder is dropped.
            if (callback != null) {
                callback.onBuilderCreated(builder);
            }
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            if (loadingPicture) {
                // Replaces the BigTextStyle the caller set, so the expanded text gives way to the
                // picture.
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
            } else {
                builder.setLargeIcon(bitmap);
            }
            next();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // A failed image leaves its slot empty and the chain goes on.
            next();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }
}
