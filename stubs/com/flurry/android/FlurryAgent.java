// Stand-in for the Flurry analytics agent (not served by any registry): records each event and setting as a log line on this device.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void logEvent(String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        Log.i(TAG, "event " + eventName + " " + parameters);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "user id " + userId);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i(TAG, "log enabled " + enabled);
    }

    public static void setGender(byte gender) {
        Log.i(TAG, "gender " + gender);
    }

    public static void setAge(int age) {
        Log.i(TAG, "age " + age);
    }

    public static void setLocation(float latitude, float longitude) {
        Log.i(TAG, "location " + latitude + "," + longitude);
    }

    public static void updateFlurryConsent(FlurryConsent consent) {
        Log.i(TAG, "consent " + consent);
    }

    public static final class Builder {
        private boolean logEnabled;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        /**
         * The context and API key are ignored; the real builder starts the Flurry agent with them,
         * while here only a log line is written.
         */
        public void build(Context context, String apiKey) {
            Log.i(TAG, "session started, log enabled " + logEnabled);
        }
    }
}
