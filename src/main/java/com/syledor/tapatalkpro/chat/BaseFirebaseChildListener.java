/*
 * The library callback a is final and only forwards its snapshot and previous child name, so
 * subclasses implement just onChildAdded.
 */
package com.syledor.tapatalkpro.chat;

import com.google.firebase.database.b;

/**
 * A child listener registered with ChatPluginManager under a path: each child added is passed to
 * onChildAdded.
 */
abstract class BaseFirebaseChildListener extends ChildEventAdapter {

    BaseFirebaseChildListener(String path) {
        super(path);
    }

    @Override
    public final void a(b snapshot, String previousChildName) {
        onChildAdded(snapshot, previousChildName);
    }

    public abstract void onChildAdded(b snapshot, String previousChildName);
}
