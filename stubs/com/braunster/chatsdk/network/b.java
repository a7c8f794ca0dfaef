// Stand-in for the chat SDK (not served by any registry): the network manager under the name the app calls (network.b).
package com.braunster.chatsdk.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.braunster.chatsdk.dao.core.DaoCore;

/**
 * Holds the network adapter the app sets and the SDK's preferences ("authentication-id" is the
 * chat user id of the signed-in user, written by the adapter at sign-in).
 */
public final class b {
    private static final String PREFS_NAME = "chat_sdk_prefs";
    private static final b INSTANCE = new b();

    /** The SDK's preferences; set by a(Context). */
    public static SharedPreferences a;

    private a_2 adapter;

    private b() {
    }

    public static b a() {
        return INSTANCE;
    }

    /** Sets up the SDK for the app: its preferences and its database. */
    public static synchronized void a(Context context) {
        Context appContext = context.getApplicationContext();
        if (a == null) {
            a = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        DaoCore.a(appContext);
    }

    /** Sets the network adapter. */
    public synchronized void a(a_2 networkAdapter) {
        this.adapter = networkAdapter;
    }

    /** The network adapter, null until one is set. */
    public synchronized a_2 b() {
        return adapter;
    }
}
