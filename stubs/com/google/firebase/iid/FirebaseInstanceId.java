// Stand-in for Firebase Instance ID (not served by any registry): the app instance's push token.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

/**
 * The token is made on first use (22 random URL-safe characters, a ':' and 40 more) and kept in
 * the app's preferences when FirebaseApp has a context. Each new token is announced to the app's
 * FirebaseInstanceIdService with the action INSTANCE_ID_EVENT, which calls onTokenRefresh.
 */
public class FirebaseInstanceId {
    static final String ACTION_TOKEN_REFRESH = "com.google.firebase.INSTANCE_ID_EVENT";
    private static final String PREFS = "com.google.firebase.iid";
    private static final String KEY_TOKEN = "token";
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public static FirebaseInstanceId a() {
        return getInstance();
    }

    public synchronized String getToken() {
        if (token == null) {
            SharedPreferences prefs = prefs();
            token = prefs == null ? null : prefs.getString(KEY_TOKEN, null);
        }
        if (token == null) {
            // The token is made here at once, so this never returns null, unlike Firebase's own
            // getToken, which may return null while a token is still being fetched.
            token = random(22) + ":" + random(40);
            SharedPreferences prefs = prefs();
            if (prefs != null) {
                prefs.edit().putString(KEY_TOKEN, token).apply();
            }
            announceRefresh();
        }
        return token;
    }

    /** The token (made if there is none yet). */
    public String e() {
        return getToken();
    }

    /** Deletes the instance id and its token; a new token is made and announced at once. */
    public synchronized void d() {
        token = null;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(KEY_TOKEN).apply();
        }
        getToken();
    }

    private static SharedPreferences prefs() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void announceRefresh() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_TOKEN_REFRESH).setPackage(context.getPackageName());
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            // No service declared for the action, or the app may not start services now.
        }
    }

    private static String random(int length) {
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            text.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return text.toString();
    }
}
