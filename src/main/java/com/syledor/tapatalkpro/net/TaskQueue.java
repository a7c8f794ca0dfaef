/*
 * Collects loaders, then submits them all at once to a three-thread pool that every queue shares.
 * A running count and a generation number, both guarded by the queue's lock, decide which report
 * carries allFinished. Tasks added after start wait for the next start call.
 */
package com.syledor.tapatalkpro.net;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs BaseLoaders on a small shared pool of worker threads and reports each finished one to
 * onTaskFinished, on the worker thread, with whether it was the last one of this queue. Tasks are
 * collected with addTask/enqueue and sent off by start/executeQueued; cancel/pause drops the tasks
 * not yet sent, and tasks already running then finish without being reported.
 */
public abstract class TaskQueue {
    /**
     * Static, so all queues share these three threads: loaders of different queues run side by
     * side, and a fourth task waits for a free thread.
     */
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3);

    private final ArrayList<BaseLoader> pending = new ArrayList<BaseLoader>();
    private int running;
    /**
     * Raised by cancel, so tasks sent before it do not report.
     */
    private int generation;

    /**
     * Called when a task's run() has returned; allFinished is true when no task of this queue is
     * left waiting or running.
     */
    public void onTaskFinished(BaseLoader task, boolean allFinished) {
    }

    public synchronized void addTask(BaseLoader task) {
        pending.add(task);
    }

    public void enqueue(BaseLoader task) {
        addTask(task);
    }

    public synchronized void start() {
        // Read once per start call, so every task of this batch remembers the generation it was
        // sent in, and a later cancel makes finished() ignore it.
        final int sentIn = generation;
        for (final BaseLoader task : pending) {
            // Counted under the lock before the task is submitted. finished() needs the same lock,
            // so a task that ends at once waits until this loop is done and cannot drop running to
            // zero while the rest of the batch is still being sent.
            running++;
            WORKERS.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // In finally, so a task that throws still counts as finished; otherwise
                        // running would never return to zero and allFinished would never be true.
                        finished(task, sentIn);
                    }
                }
            });
        }
        pending.clear();
    }

    public void executeQueued() {
        start();
    }

    public synchronized void cancel() {
        pending.clear();
        // Reset because the dropped batch's tasks no longer decrement it: their sentIn no longer
        // matches the raised generation.
        running = 0;
        generation++;
    }

    public void pause() {
        cancel();
    }

    private void finished(BaseLoader task, int sentIn) {
        boolean allFinished;
        synchronized (this) {
            // A task sent before the last cancel stops here, with no report and without touching
            // running.
            if (sentIn != generation) return;
            running--;
            // Example: three tasks are started and two are done, so running is 1 and the result is
            // false. After the third, running is 0; it is true only if nothing was added
            // meanwhile.
            allFinished = running == 0 && pending.isEmpty();
        }
        // Called outside the lock, so the callback can call addTask or start again without
        // blocking other finishing tasks.
        onTaskFinished(task, allFinished);
    }
}
