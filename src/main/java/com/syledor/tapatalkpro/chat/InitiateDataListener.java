/*
 * Handles forum initiation data for a chat room fragment held through a weak reference. It always
 * saves the chat user status to preferences. If the status or the room option differs from the
 * fragment's, it copies both onto the fragment, refreshes the reply state and stores the option on
 * the thread.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.action.forum.ForumInitiateListener;
import com.syledor.tapatalkpro.bean.ForumInitiateData;
import com.syledor.tapatalkpro.util.PreferenceUtil;

import java.lang.ref.WeakReference;

final class InitiateDataListener implements ForumInitiateListener {

    WeakReference<ChatRoomFragment> fragmentRef;

    InitiateDataListener(ChatRoomFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onForumInitiated(ForumInitiateData initiateData) {

        if (fragmentRef == null || fragmentRef.get() == null)
            return;

        // A detached fragment is left untouched, so no preference is saved.
        if (fragmentRef.get().isDetached())
            return;

        // Null data skips everything, including the preference save.
        if (initiateData != null) {
            PreferenceUtil.saveChatUserStatus(fragmentRef.get().getActivity(), fragmentRef.get().forumId, initiateData.getChatUserStatus());
            // Only refresh the room when the user status or room option changed
            if (fragmentRef.get().userStatus == null || fragmentRef.get().userStatus.getValue() == null || !(initiateData.getChatUserStatus().getValue().equals(fragmentRef.get().userStatus.getValue())) || fragmentRef.get().roomOption != initiateData.getChatOption()) {
                // A null current status or status value counts as a change, so the first data
                // received is always applied.
                fragmentRef.get().userStatus = initiateData.getChatUserStatus();
                fragmentRef.get().roomOption = initiateData.getChatOption();
                // This runs after both fields are assigned, so it reads the new status and option.
                fragmentRef.get().updateReplyState();
                // Without a thread, only the fragment's fields change.
                if (fragmentRef.get().thread != null) {
                    fragmentRef.get().thread.setRoomOption(initiateData.getChatOption());
                    DaoCore.c(fragmentRef.get().thread);
                }
            }
        }
    }
}
