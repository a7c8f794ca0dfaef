/*
 * Forwards each non-null child-added event at the given path to the chat room fragment's
 * updateMessages. The fragment is held weakly, so once it is collected, later events are dropped.
 */
package com.syledor.tapatalkpro.chat;

import com.google.firebase.database.b;

import java.lang.ref.WeakReference;

final class FirebaseChildListener extends BaseFirebaseChildListener {

    FirebaseChildListener(String path, ChatRoomFragment fragment) {
        super(path);
        this.path = path;
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onChildAdded(b snapshot, String previousChildKey) {
        if (snapshot == null)
            return;
        if (fragmentRef != null && fragmentRef.get() != null) {
            fragmentRef.get().updateMessages(snapshot.e());
        }
    }

    String path;
    WeakReference<ChatRoomFragment> fragmentRef;
}
