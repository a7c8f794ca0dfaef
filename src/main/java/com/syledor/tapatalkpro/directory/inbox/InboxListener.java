package com.syledor.tapatalkpro.directory.inbox;

import com.syledor.tapatalkpro.chat.ChatEventListener;

import java.lang.ref.WeakReference;

/**
 * Told when the chat sign-in started by the inbox ends: signed in, the chat rooms are fetched; it
 * failed, the inbox may try again later.
 */
final class InboxListener implements ChatEventListener {
    private final WeakReference<InboxFragment> fragmentRef;

    InboxListener(InboxFragment fragment) {
        this.fragmentRef = new WeakReference<InboxFragment>(fragment);
    }

    @Override
    public void onStart() {
        InboxFragment fragment = fragmentRef.get();
        if (fragment == null || fragment.activity == null) {
            return;
        }
        // fetchInProgress stays set until the room list arrives (RoomListCallback clears it).
        fragment.fetchRoomsFromServer();
    }

    @Override
    public void onStop() {
        InboxFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.fetchInProgress = false;
        }
    }
}
