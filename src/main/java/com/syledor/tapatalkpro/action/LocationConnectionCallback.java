/*
 * Runs once the tracker's Google API client connects: it records the last known location when
 * allowed, sends the initiate report and disconnects the client.
 */
package com.syledor.tapatalkpro.action;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

final class LocationConnectionCallback implements GoogleApiClient.ConnectionCallbacks {
    final LocationTracker tracker;

    LocationConnectionCallback(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onConnected(Bundle bundle) {
        if (tracker.apiClient != null && tracker.apiClient.isConnected()) {
            // try to get location
            if (Build.VERSION.SDK_INT < 23 || ActivityCompat.checkSelfPermission(tracker.context, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                // Reached below API 23, where permissions are granted at install, or when coarse
                // location is granted (0 is PERMISSION_GRANTED); otherwise lastLocation is left as
                // it was.
                tracker.lastLocation = LocationServices.FusedLocationApi.getLastLocation(tracker.apiClient);
            }
            LocationTracker.sendInitiateRequest(tracker);
            LocationTracker.disconnectApiClient(tracker);
        }
    }


    @Override
    public final void onConnectionSuspended(int i) {

    }
}
