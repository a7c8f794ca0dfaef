/*
 * Task queue for forum message fetches. When each task finishes, it posts a message to a
 * main-looper handler, so the list reload runs on the main thread.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.os.Looper;

import com.syledor.tapatalkpro.net.BaseLoader;
import com.syledor.tapatalkpro.net.TaskQueue;

final class RefreshRequestCallback extends TaskQueue {
    final InboxFragment fragment;

    RefreshRequestCallback(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTaskFinished(BaseLoader result, boolean isBind) {
        ReloadHandler handler = new ReloadHandler(this, Looper.getMainLooper());
        handler.sendEmptyMessage(0);
    }
}
