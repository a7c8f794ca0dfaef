/*
 * Walks every thread of the given user, passing its messages and link data, matched by thread id,
 * to DaoCore.b before the thread itself, then removes the firebase_token preference.
 */
package com.syledor.tapatalkpro.chat.plugin;

import com.braunster.chatsdk.dao.BLinkData;
import com.braunster.chatsdk.dao.BLinkDataDao;
import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BMessageDao;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;

/**
 * Sign-out clean-up of the signed-out user's local chat data, on the chat pool: the threads the
 * user is linked to, with their messages and links, and the cached sign-in token, so the next
 * account starts from its own data.
 */
final class UserCleanupTask implements Runnable {
    final ChatCleanup cleanup;
    final BUser user;

    UserCleanupTask(ChatCleanup cleanup, BUser user) {
        this.cleanup = cleanup;
        this.user = user;
    }

    @Override
    public void run() {
        // 10 is Android's THREAD_PRIORITY_BACKGROUND, keeping this work below foreground threads.
        android.os.Process.setThreadPriority(10);
        // Each thread's messages and links are handled before the thread itself.
        for (BThread thread : user.getThreads()) {
            for (BMessage message : DaoCore.a(BMessage.class, BMessageDao.Properties.ThreadId, thread.getId())) {
                DaoCore.b(message);
            }
            for (BLinkData link : DaoCore.a(BLinkData.class, BLinkDataDao.Properties.ThreadId, thread.getId())) {
                DaoCore.b(link);
            }
            DaoCore.b(thread);
        }
        // Runs after the loop, so the token stays if any thread step throws.
        cleanup.preferences.edit().remove("firebase_token").apply();
    }
}
