/*
 * Robolectric shadow for GoogleApiAvailability, enabled by the chat tests' @Config together with
 * instrumenting com.google.android.gms.common. It answers both availability checks with
 * ConnectionResult.SUCCESS whatever minimum version is asked for.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for Google Play services' availability check (Robolectric's device has no Play
 * services): the served library's GoogleApiAvailability reports them present and up to date, as
 * on a phone that has them.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesShadow {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * An already-completed Task with a null result, so anything waiting on it goes on at once.
     */
    @Implementation
    protected Task<Void> makeGooglePlayServicesAvailable(Activity activity) {
        return Tasks.forResult(null);
    }
}
