/*
 * Collects a location and an ad id and reports them in one request to a logging endpoint. The
 * package-level fields are shared with LocationConnectionCallback: connectApiClient builds a fresh
 * Google API client, and once it connects the callback fills lastLocation, calls
 * sendInitiateRequest and then disconnectApiClient. requestLocation only starts a
 * LocationTrackerTask with this tracker.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.UrlBuilder;

public final class LocationTracker {
    Context context;
    /**
     * While adId is null sendInitiateRequest sends nothing; an empty adId still sends, just
     * without the ad_id parameter.
     */
    String adId = null;
    Location lastLocation = null;
    GoogleApiClient apiClient;

    public LocationTracker(Context context) {
        this.context = context;
    }

    static void connectApiClient(LocationTracker tracker) {
        // A previous client is disconnected and dropped first, so one tracker never keeps two
        // connections open.
        if (tracker.apiClient != null) {
            tracker.apiClient.disconnect();
            tracker.apiClient = null;
        }
        tracker.apiClient = new GoogleApiClient.Builder(TapatalkApp.getInstance())
                .addConnectionCallbacks(new LocationConnectionCallback(tracker))
                .addOnConnectionFailedListener(new LocationConnectionFailedListener(tracker))
                .addApi(LocationServices.API).build();
        tracker.apiClient.connect();
    }

    static void disconnectApiClient(LocationTracker tracker) {
        if (tracker.apiClient != null && tracker.apiClient.isConnected()) {
            tracker.apiClient.disconnect();
        }
    }

    // Reports the app start to the server, with the last location if known.
    static void sendInitiateRequest(LocationTracker tracker) {
        if (tracker.adId != null) {
            // In limited mode the report is only sent for a logged-in user.
            if (!StringUtils.isLimitedMode(tracker.context) || UserSession.getInstance().isLoggedIn()) {
                TapatalkApp app = TapatalkApp.getInstance();

                Location location = tracker.lastLocation;
                String adId = tracker.adId;
                String url = UrlBuilder.build(app, "https://log-1.service.example/api/app/initiate");
                if (location != null) {
                    // With %s each number is written by its toString, e.g. latitude 51.5 gives
                    // "lat=51.5".
                    url = url + String.format("&lat=%s&lon=%s&accuracy=%s",
                            location.getLatitude(),
                            location.getLongitude(),
                            location.getAccuracy());
                }
                if (!StringUtils.isEmpty(adId)) {
                    url = url + "&ad_id=" + adId;
                }
                StringUtils.checkDebug();
                UrlRequester.requestWithCallback(TapatalkApp.getInstance(), url, null);
            }
        }
    }

    public final void requestLocation() {
        new LocationTrackerTask(this).execute();
    }
}
