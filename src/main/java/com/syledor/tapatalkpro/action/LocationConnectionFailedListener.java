/*
 * Ends the report flow when Play services fail: it sends the report with no location and then
 * disconnects the client.
 */
package com.syledor.tapatalkpro.action;

import android.support.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * When Play services can't connect, the app start report is still sent, without a location.
 */
final class LocationConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
    final LocationTracker tracker;

    LocationConnectionFailedListener(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onConnectionFailed(@NonNull ConnectionResult result) {
        // Cleared so the report carries no location from earlier.
        tracker.lastLocation = null;
        LocationTracker.sendInitiateRequest(tracker);
        // Disconnected after the report is sent, because the client is no longer needed.
        LocationTracker.disconnectApiClient(tracker);
    }
}
