/*
 * Process-wide singleton that exposes avatar removal as an Rx Observable. getInstance creates it
 * on first use and after that only swaps in the latest Activity, which AvatarRemoveAction reads
 * when it builds its engine. removeAvatar is lazy: nothing is sent until subscription, and then
 * the engine response is mapped to a boolean by AvatarResultMapper.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.graphics.Bitmap;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.util.UUID;

import rx.Emitter;
import rx.Observable;

public final class RemoveAvatarTask
{
    private static final String sessionId = UUID.randomUUID().toString();
    private static long timestamp;

    private static RemoveAvatarTask instance = null;
    Activity activity  = null;

    private String     pendingValue = null;
    private int        retryCount   = 0;
    private String     lastError    = null;
    private Bitmap     avatarBitmap = null;
    private int        quality      = 1;
    private int        connectTimeout  = 10 * 1000;
    private int        readTimeout     = 10 * 1000;

    private RemoveAvatarTask(final Activity activity)
    {
        this.activity = activity;
    }

    public static RemoveAvatarTask getInstance(final Activity activity)
    {
        if (instance == null)
        {
            instance = new RemoveAvatarTask(activity);
        }
        else
        {
            instance.activity = activity;
        }
        return instance;
    }

    public final Observable<Boolean> removeAvatar(final ForumStatus status)
    {
        // Buffer mode holds emitted values until the subscriber requests them.
        return Observable
                .create(new AvatarRemoveAction(this, status), Emitter.BackpressureMode.BUFFER)
                .map(new AvatarResultMapper(this));
    }
}
