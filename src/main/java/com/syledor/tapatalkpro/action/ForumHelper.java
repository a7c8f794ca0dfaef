/*
 * Each save writes one message row at once on the calling thread, replacing any stored row with
 * the same key.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.DaoManager;

/**
 * Writes the inbox's changed rows (such as rows marked read) to the message store for the inbox
 * screen. Once cancelled (the screen is going away) it writes nothing more.
 */
public final class ForumHelper {
    private final BaseActivity activity;
    /**
     * Volatile, so a cancel on one thread is seen by a later save on another thread. A save that
     * has already passed the check still writes.
     */
    private volatile boolean cancelled = false;

    public ForumHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void save(ChatMessage chatMessage) {
        if (cancelled || chatMessage == null || activity == null) {
            return;
        }
        DaoManager.getMessageDao().insertOrReplace(chatMessage);
    }

    public void cancel() {
        cancelled = true;
    }
}
