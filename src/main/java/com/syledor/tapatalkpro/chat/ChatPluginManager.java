/*
 * Process-wide singleton that attaches child-event listeners to a chat thread's location, keeping
 * at most one registered listener per child key.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;

import com.braunster.chatsdk.dao.BThread;
import com.syledor.tapatalkpro.chat.plugin.FirebasePaths;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChatPluginManager {

    private static ChatPluginManager instance;
    private Context appContext;
    private AtomicBoolean ready = new AtomicBoolean(false);
    private HashMap<String, Object> registeredItems = new HashMap<>();

    private ChatPluginManager() {
    }

    /**
     * Double-checked creation keeps only the application context, so the singleton does not hold
     * on to an activity; later calls ignore their context argument.
     */
    public static ChatPluginManager getInstance(Context context) {
        if (instance == null)
            synchronized (ChatPluginManager.class) {
                if (instance == null) {
                    instance = new ChatPluginManager();
                    instance.appContext = context.getApplicationContext();
                }
            }

        return instance;
    }

    /**
     * Registering again with a key that is already present does nothing, so the first listener for
     * that key stays attached.
     */
    public final void register(BThread thread, ChildEventAdapter listener) {
        if (registeredItems.get(listener.getChildKey()) == null) {
            registeredItems.put(listener.getChildKey(), listener);
            FirebasePaths.getThreadRef(thread.getEntityID(), thread.getType()).a(listener);
        }
    }

    /**
     * Null arguments are ignored; otherwise the entry for the listener's key is removed and this
     * listener is detached from the thread's location.
     */
    public final void unregister(BThread chatThread, ChildEventAdapter listener) {
        if (listener == null || chatThread == null) return;
        registeredItems.remove(listener.getChildKey());
        FirebasePaths.getThreadRef(chatThread.getEntityID(), chatThread.getType()).b(listener);
    }

}
