/*
 * Base of the jobs a TaskQueue runs: a subclass supplies run(), and a forum reply passes down
 * three overridable hooks, so a subclass can step in at any level. The default chain ends in a
 * hook that does nothing.
 */
package com.syledor.tapatalkpro.net;

/**
 * One background job of a TaskQueue, typically the forum calls for one forum. run() does the whole
 * job on the queue's worker thread; forum calls made there are synchronous, so the job's results
 * are in place when run() returns.
 *
 * A loader reacts to a forum reply under one of three names; each hands on to the next, so the one
 * a subclass overrides is reached: handleResponse -> onEngineResponse -> onResponse.
 */
public abstract class BaseLoader implements Runnable {
    private String sourceName = "";

    public abstract void run();

    /**
     * Names the forum the job is for, in logs.
     */
    public void setForumName(String name) {
        // A null name is stored as empty, so getSourceName never returns null.
        sourceName = name == null ? "" : name;
    }

    public String getSourceName() {
        return sourceName;
    }

    protected void handleResponse(EngineResponse response) {
        onEngineResponse(response);
    }

    protected void onEngineResponse(EngineResponse response) {
        onResponse(response);
    }

    /**
     * Empty by default, so a reply reaching a loader that overrides no hook is dropped.
     */
    protected void onResponse(EngineResponse response) {
    }
}
