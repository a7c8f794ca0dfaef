// Stand-in for the old GCM client's broadcast receiver (obfuscated name kept; play-services-gcm is not served by any registry).
package com.google.android.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes a received GCM message or registration on to the app's GCM intent service,
 * "<package>.GCMIntentService", as the client library does. An app that declares no such service
 * gets nothing from it (its pushes come through Firebase Cloud Messaging).
 */
public class a_2 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
        try {
            context.startService(service);
        } catch (RuntimeException e) {
            // The app may not start services now (background limits); the message is dropped.
        }
    }
}
