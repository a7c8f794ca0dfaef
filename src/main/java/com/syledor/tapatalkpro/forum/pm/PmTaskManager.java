/*
 * Counts outstanding loads per page key so the global inbox can ask whether a page is still
 * loading. load records each loader under its offset:size key, adds it to a TaskQueue and starts
 * the queue. The queue's finish callback then decrements that key's count through finished. All
 * map access is synchronized on the manager, since that callback comes from the queue.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;

import com.syledor.tapatalkpro.net.BaseLoader;
import com.syledor.tapatalkpro.net.TaskQueue;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the message loads of the global inbox page by page and tells which pages are still
 * loading: getLoadStatus is 1 while a page's loads run and 0 once they are done (or never
 * started).
 */
public class PmTaskManager {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOADING = 1;

    private final Activity activity;
    /**
     * Outstanding loads per page key; a key is removed when its count reaches zero, so a missing
     * key means idle. Example: two loads for offset 0 size 20 give "0:20" a count of 2; after one
     * finishes the count is 1 and the page still reads as loading; after both finish the key is
     * gone.
     */
    private final Map<String, Integer> pending = new HashMap<String, Integer>();
    private final TaskQueue queue = new TaskQueue() {
        @Override
        public void onTaskFinished(BaseLoader task, boolean allFinished) {
            finished(task);
        }
    };
    /**
     * Records which page key each queued loader counts against, so its finish can be matched back
     * to that key.
     */
    private final Map<BaseLoader, String> pages = new HashMap<BaseLoader, String>();

    public PmTaskManager(Activity activity) {
        this.activity = activity;
    }

    /** Loads one page (offset, size) with the given loader, e.g. a MessageTask of one forum. */
    public synchronized void load(int offset, int size, BaseLoader loader) {
        String key = key(offset, size);
        Integer count = pending.get(key);
        pending.put(key, count == null ? 1 : count + 1);
        pages.put(loader, key);
        queue.addTask(loader);
        queue.start();
    }

    public synchronized int getLoadStatus(int offset, int size) {
        Integer count = pending.get(key(offset, size));
        return count == null || count <= 0 ? STATUS_IDLE : STATUS_LOADING;
    }

    /** Drops the loads not yet started; the running ones finish unreported. */
    public synchronized void cancel() {
        // Clearing both maps makes finished ignore callbacks from loaders already running, and
        // every page then reads as idle.
        queue.cancel();
        pending.clear();
        pages.clear();
    }

    private synchronized void finished(BaseLoader loader) {
        // An unknown loader, e.g. one queued before cancel, changes nothing.
        String key = pages.remove(loader);
        if (key == null) {
            return;
        }
        Integer count = pending.get(key);
        if (count == null || count <= 1) {
            pending.remove(key);
        } else {
            pending.put(key, count - 1);
        }
    }

    private static String key(int offset, int size) {
        return offset + ":" + size;
    }
}
