// Stand-in for the chat SDK (not served by any registry): an event told of each new message (network.events.c).
package com.braunster.chatsdk.network.events;

import com.braunster.chatsdk.dao.BMessage;

public abstract class c extends Event {

    public c(String tag, String entityId) {
        super(tag, entityId);
    }

    /** A message arrived in the thread (or anywhere, for an event without entity id). */
    @Override
    public abstract boolean a(BMessage message);
}
