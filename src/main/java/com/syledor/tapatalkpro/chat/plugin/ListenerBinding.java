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
        // prepare runs before attaching, so the listener is ready when the first events arrive.
        this.listener.prepare();
        // Type 1 and type 0 are attached through different calls; any other type is prepared but
        // never attached.
        if(this.listener.getType() == 1) {
            e.b((com.google.firebase.database.a_2)this.listener);
        } else if(this.listener.getType() == 0) {
            e.c(this.listener);
        }

    }
}
