/*
 * Posts runnables to a Handler on the main looper, which is made on the first post and kept for
 * every later call.
 */
package com.syledor.tools.uploadservice;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, for progress callbacks that touch views.
 */
final class MainThread {
    private static Handler handler;

    private MainThread() {
    }

    static synchronized void post(Runnable runnable) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnable);
    }
}
