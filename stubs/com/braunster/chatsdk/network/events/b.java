// Stand-in for the chat SDK (not served by any registry): an event told what kind of change happened (network.events.b).
package com.braunster.chatsdk.network.events;

/** Told of changes by type: a(type, id) for a change of one thread, user or message, a(type) for a list that changed. */
public abstract class b extends Event {

    public b(String tag, String entityId) {
        super(tag, entityId);
    }

    public abstract void a(Event.Type type, String entityId);

    public abstract void a(Event.Type type);
}
