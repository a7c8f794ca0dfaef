/*
 * Single-method hook through which NotificationTool hands a built notification back to its caller
 * to finish and post.
 */
package com.syledor.tapatalkpro.push;

import android.support.v4.app.NotificationCompat;

/**
 * Gets a push notification once NotificationTool has built it (with its images loaded), to set
 * the tap target and post it.
 */
public interface NotificationBuilderCallback {
    void onBuilderCreated(NotificationCompat.Builder builder);
}
