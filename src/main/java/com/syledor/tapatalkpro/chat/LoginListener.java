/*
 * Reacts to the chat login outcome for a fragment held weakly. On success it logs, reruns the
 * fragment's onResume, reports the login, enables sending and posts a reconnect_firebase event on
 * the default EventBus. On failure it logs and switches the input to its not-logged-in state.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tools.Logger;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

final class LoginListener implements ChatEventListener {
    private WeakReference<ChatRoomFragment> fragmentRef;

    LoginListener(ChatRoomFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onStart() {
        if (fragmentRef == null || fragmentRef.get() == null)
            return;
        Logger.log("Chat-Tracking", fragmentRef.get().thread.getEntityID() + "Chatroom login successfully");
        fragmentRef.get().onResume();
        fragmentRef.get().onChatLoginSucceeded();
        fragmentRef.get().sendButton.setEnabled(true);
        EventMessage eventMessage = new EventMessage("reconnect_firebase");
        EventBus.getDefault().post(eventMessage);
    }

    @Override
    public void onStop() {
        if (fragmentRef == null || fragmentRef.get() == null)
            return;
        Logger.log("Chat-Tracking", fragmentRef.get().thread.getEntityID() + "Chatroom login failed");
        fragmentRef.get().setInputTextNoLogin();
    }
}
