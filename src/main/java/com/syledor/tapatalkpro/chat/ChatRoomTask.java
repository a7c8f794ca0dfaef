/*
 * After BaseTask's own run step, wraps the stored chat thread in a FirebaseThread and asks it to
 * fetch the thread's users.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BThread;
import com.syledor.tapatalkpro.chat.plugin.firebase.FirebaseThread;
import com.syledor.tapatalkpro.chat.task.BaseTask;

final class ChatRoomTask extends BaseTask {

    private BThread thread;


    public ChatRoomTask(BThread thread, int taskID) {
        super(5);

        this.thread = thread;
    }

    @Override
    public void run() {
        super.run();
        FirebaseThread firebaseThread = new FirebaseThread(thread);
        firebaseThread.fetchUsers();
    }
}
