// Stand-in for the vendor LooperHandler (not served by any registry): runs tasks in order on one looper's thread.
package com.vendor.android.handler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class LooperHandler extends Handler implements Executor {
    public LooperHandler(Looper looper) {
        super(looper);
    }

    /** Queues the task on the looper; it runs after the tasks queued before it. */
    @Override
    public void execute(Runnable task) {
        post(task);
    }
}
