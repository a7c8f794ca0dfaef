package com.syledor.tapatalkpro.chat.plugin;

/**
 * Pairs a chat listener with the database path it is attached to.
 */
public final class ListenerBinding {
    private ChatEventListener listener;
    private String path;

    private ListenerBinding(ChatEventListener listener, String path) {
        this.listener = listener;
        this.path = path;
    }

    public static ListenerBinding create(ChatEventListener listener, String path) {
        return new ListenerBinding(listener, path);
    }

    public ChatEventListener getListener() {
        return this.listener;
    }

    public void syncListener() {
        com.google.firebase.database.d e = com.google.firebase.database.g.a().a(this.path);
        // Despite its name this detaches the listener: prepare marks it released so events still
        // queued are ignored, then it is removed with the call of its type (1 child, 0 value).
        this.listener.prepare();
        if(this.listener.getType() == 1) {
            e.b((com.google.firebase.database.a_2)this.listener);
        } else if(this.listener.getType() == 0) {
            e.c(this.listener);
        }

    }
}
