/*
 * Base listener for a_2 whose four callbacks do nothing, so a subclass overrides only the ones it
 * needs; two of them are final and always stay empty.
 */
package com.syledor.tapatalkpro.chat;

import com.google.firebase.database.a_2;
import com.google.firebase.database.b;
import com.google.firebase.database.c;

public class ChildEventAdapter implements a_2 {

    private String childKey;

    public ChildEventAdapter(String key) {
        // Uses the runtime class, so each subclass gets its own prefix; for the base class, key
        // "r1" gives "com.syledor.tapatalkpro.chat.ChildEventAdapter-child-r1".
        this.childKey = getClass().getName() + "-child-" + key;
    }

    final String getChildKey() {
        return childKey;
    }

    @Override
    public void a(b dataSnapshot, String previousChildName) {
        // Do nothing.
    }

    @Override
    public void onCancelled(c databaseError) {
        // Do nothing.
    }

    @Override
    public final void a(b dataSnapshot) {
        // Do nothing.
    }

    @Override
    public final void b(b dataSnapshot, String previousChildName) {
        // Do nothing.
    }
}
