/*
 * Main-looper handler that reads the inbox list again for any message, skipping the reload while
 * the fragment has no adapter yet.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ReloadHandler extends Handler {
    final RefreshRequestCallback outer;

    ReloadHandler(RefreshRequestCallback refreshRequestCallback, Looper mainLooper) {
        super(mainLooper);
        outer = refreshRequestCallback;
    }

    @Override
    public final void handleMessage(Message message) {
        if (outer.fragment.adapter != null) {
            outer.fragment.loadMessageList();
        }
    }
}
