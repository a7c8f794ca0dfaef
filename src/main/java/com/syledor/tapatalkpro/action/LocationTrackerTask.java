package com.syledor.tapatalkpro.action;

import android.os.AsyncTask;

import java.lang.reflect.Method;

/**
 * Reads the advertising id off the main thread, stores it on the tracker and then connects the
 * Play services client, whose callbacks send the app start report. The id comes from the
 * advertising-id client of Play services when that library is present at run time; without it,
 * or when the user limited ad tracking, the id is empty and the report goes out without it.
 */
final class LocationTrackerTask extends AsyncTask<Void, Void, String> {
    private static final String ID_CLIENT = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

    final LocationTracker tracker;

    LocationTrackerTask(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    protected final String doInBackground(Void... params) {
        try {
            // Loaded by reflection, so the code builds and runs without that library. A missing
            // class, a missing method or a failed call all end in the catch, which returns an
            // empty id.
            Class<?> client = Class.forName(ID_CLIENT);
            Method getInfo = client.getMethod("getAdvertisingIdInfo", android.content.Context.class);
            Object info = getInfo.invoke(null, tracker.context);
            if (info == null) {
                return "";
            }
            // When the user limited ad tracking, an empty id is used instead of the real one.
            Boolean limited = (Boolean) info.getClass().getMethod("isLimitAdTrackingEnabled").invoke(info);
            if (limited != null && limited) {
                return "";
            }
            Object id = info.getClass().getMethod("getId").invoke(info);
            return id == null ? "" : id.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    @Override
    protected final void onPostExecute(String adId) {
        // onPostExecute runs on the main thread. The Play services client is connected only after
        // the id is stored, so the report that its callbacks send can include the id.
        tracker.adId = adId == null ? "" : adId;
        LocationTracker.connectApiClient(tracker);
    }
}
