/*
 * Wraps one private SharedPreferences file in a process-wide singleton. It offers typed put and
 * get pairs for long, String and boolean values. Each put writes synchronously, and each get
 * returns the caller's default when the key is absent.
 */
package com.ixtaza.android.core;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {

    private SharedPreferences preferences;
    private static PrefsStore instance;

    protected Context context;

    private PrefsStore(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("com.ixtaza.android", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot build separate instances. It keeps the application
     * context rather than the caller's, so an Activity passed here is not held by the static
     * field. Calls after the first ignore their context argument.
     */
    public synchronized static PrefsStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsStore(context.getApplicationContext());
        }

        return instance;
    }

    public void putLong(String keyPref, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(keyPref, value);
        // commit writes on the calling thread and blocks until it finishes; its boolean result is
        // discarded, here and in the other put methods.
        editor.commit();
    }

    public void putString(String keyPref, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(keyPref, value);
        editor.commit();
    }


    public void putBoolean(String keyPref, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(keyPref, value);
        editor.commit();
    }

    public long getLong(String keyPref, long defaultValue) {
        return preferences.getLong(keyPref, defaultValue);
    }

    public String getString(String keyPref, String defaultValue) {
        return preferences.getString(keyPref, defaultValue);
    }

    public boolean getBoolean(String keyPref, boolean defaultValue) {
        return preferences.getBoolean(keyPref, defaultValue);
    }
}
