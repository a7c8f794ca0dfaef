/*
 * Adapts the two database listener interfaces it implements into one base class: the three
 * single-letter callbacks are final and forward to onChildAdded, onChildRemoved and
 * onChildChanged, all empty by default, so subclasses override only the events they need.
 */
package com.syledor.tapatalkpro.chat.plugin;

import com.google.firebase.database.a_2;
import com.google.firebase.database.b;
import com.google.firebase.database.c;
import com.google.firebase.database.s;

/**
 * Base of the chat's database listeners. A listener is either a value listener (type 0, told the
 * whole data of its location) or a child listener (type 1, told of each child added, changed or
 * removed); ListenerBinding detaches it with the call of its type. Once prepare() has run (just
 * before it is detached) the listener is released and subclasses ignore late events.
 */
public abstract class ChatEventListener implements s, a_2 {
    public static final int TYPE_VALUE = 0;
    public static final int TYPE_CHILD = 1;

    private final int type;
    /**
     * volatile so a prepare() on one thread is seen by events delivered on another.
     */
    private volatile boolean released;

    protected ChatEventListener(int type) {
        // Any int is accepted; nothing here checks it against TYPE_VALUE or TYPE_CHILD.
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** Marks the listener as released before it is detached. */
    public void prepare() {
        // One-way: nothing here clears the flag, so a prepared listener stays released.
        released = true;
    }

    protected boolean isReleased() {
        return released;
    }

    /**
     * Empty defaults, so a subclass that only handles child events need not implement these.
     */
    @Override
    public void onDataChange(b snapshot) {
    }

    @Override
    public void onCancelled(c error) {
    }

    @Override
    public final void a(b snapshot, String previousChildName) {
        onChildAdded(snapshot, previousChildName);
    }

    @Override
    public final void a(b snapshot) {
        onChildRemoved(snapshot);
    }

    @Override
    public final void b(b snapshot, String previousChildName) {
        onChildChanged(snapshot, previousChildName);
    }

    public void onChildAdded(b snapshot, String previousChildName) {
    }

    public void onChildRemoved(b snapshot) {
    }

    public void onChildChanged(b snapshot, String previousChildName) {
    }
}
