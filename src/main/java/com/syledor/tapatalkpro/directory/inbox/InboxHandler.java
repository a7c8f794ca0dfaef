package com.syledor.tapatalkpro.directory.inbox;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The inbox's main-thread handler. Message 2 (the rows were changed off the main thread, as by
 * "mark all read"): the loading dialog closes and the list is read again, which recounts the
 * unread rows.
 */
final class InboxHandler extends Handler {
    private final WeakReference<InboxFragment> fragmentRef;

    InboxHandler(InboxFragment fragment) {
        super(Looper.getMainLooper());
        this.fragmentRef = new WeakReference<InboxFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        InboxFragment fragment = fragmentRef.get();
        if (fragment == null || fragment.activity == null || fragment.activity.isFinishing()) {
            return;
        }
        if (msg.what == 2) {
            if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
                fragment.loadingDialog.dismiss();
            }
            fragment.reloadMessageList();
        }
    }
}
