// Stand-in for the chat SDK (not served by any registry): the event manager base under the name the app calls (network.events.a_2).
package com.braunster.chatsdk.network.events;

import android.os.Handler;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;

import org.jdeferred.Deferred;

/** What the network adapter's event manager does; the app's manager implements it. */
public abstract class a_2 {

    /** The handler (main looper) events are delivered on. */
    public abstract Handler a();

    /** Stops everything registered for the user (sign-out). */
    public abstract void a(BUser user);

    /** Registers an event; one per tag, a displaced one is released. */
    public abstract void a(Event event);

    /** Stops watching the user's rooms-updated mark. */
    public abstract void a(String userId);

    /** Starts watching a room's members' meta. */
    public abstract void a(String roomId, String roomType);

    /** Starts reading a room's first messages; resolves with the thread when read. */
    public abstract void a(String roomId, String roomType, Deferred<BThread, Void, Void> deferred);

    /** Starts watching the user's rooms-updated mark; resolves when first read. */
    public abstract void a(String userId, Deferred<Void, Void, Void> deferred);

    /** Stops watching a room's members' meta. */
    public abstract void b(String roomId);

    /** Starts watching a room's meta; resolves with the thread when first read. */
    public abstract void b(String roomId, String roomType, Deferred<BThread, Void, Void> deferred);

    /** Stops reading a room's messages. */
    public abstract void c(String roomId);

    /** Stops watching a room's meta. */
    public abstract void d(String roomId);

    /** Removes (and releases) the event with this tag; returns whether there was one. */
    public abstract boolean e(String tag);

    public void removeUserListeners(BUser user) {
        a(user);
    }
}
