// Stand-in for the chat SDK (not served by any registry): an event listener registered with the event manager.
package com.braunster.chatsdk.network.events;

import com.braunster.chatsdk.dao.BMessage;

/**
 * A listener known by its tag (one per tag is registered); its entity id limits it to one
 * thread or user (empty = everything). a() releases it: a released event handles nothing more.
 */
public class Event {

    public enum Type {
        MessageEvent, ThreadEvent, UserDetailsEvent, FollwerEvent, FriendsChangeEvent, BlockedChangedEvent, ThreadAddedEvent
    }

    private final String tag;
    private final String entityId;
    private volatile boolean released;

    public Event(String tag, String entityId) {
        this.tag = tag;
        this.entityId = entityId;
    }

    /** Releases the event. */
    public void a() {
        released = true;
    }

    /** A message arrived; returns whether it was handled (a plain event handles none). */
    public boolean a(BMessage message) {
        return false;
    }

    /** The tag. */
    public String b() {
        return tag;
    }

    /** The id of the thread or user this event is about ("" for all). */
    public String c() {
        return entityId == null ? "" : entityId;
    }
}
