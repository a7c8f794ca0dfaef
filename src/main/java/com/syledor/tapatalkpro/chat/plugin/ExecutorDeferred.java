/*
 * Wraps each of DeferredObject's four trigger hooks in a Runnable and passes it to run(), which
 * either calls it at once or posts it to a main-thread Handler. Done, fail, progress and always
 * callbacks all take this same path, so callbacks posted from one thread run on the main thread in
 * the order they were posted.
 */
package com.syledor.tapatalkpro.chat.plugin;

import android.os.Handler;
import android.os.Looper;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.ProgressCallback;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidExecutionScope;
import org.jdeferred.impl.DeferredObject;

/**
 * A deferred whose callbacks run in the given scope: UI posts them to the main thread (at once
 * when already there), BACKGROUND runs them on the thread that settles the deferred.
 */
public class ExecutorDeferred<D, F, P> extends DeferredObject<D, F, P> {
    /**
     * Shared by all instances and created lazily on first need under the class lock.
     */
    private static Handler mainHandler;

    private final AndroidExecutionScope scope;

    public ExecutorDeferred(AndroidExecutionScope scope) {
        this.scope = scope;
    }

    @Override
    protected void triggerDone(final DoneCallback<D> callback, final D resolved) {
        run(new Runnable() {
            @Override
            public void run() {
                // ExecutorDeferred.super reaches the parent's trigger from inside the anonymous
                // Runnable; calling triggerDone here would loop back into this override.
                ExecutorDeferred.super.triggerDone(callback, resolved);
            }
        });
    }

    @Override
    protected void triggerFail(final FailCallback<F> callback, final F rejected) {
        run(new Runnable() {
            @Override
            public void run() {
                ExecutorDeferred.super.triggerFail(callback, rejected);
            }
        });
    }

    @Override
    protected void triggerProgress(final ProgressCallback<P> callback, final P progress) {
        run(new Runnable() {
            @Override
            public void run() {
                ExecutorDeferred.super.triggerProgress(callback, progress);
            }
        });
    }

    @Override
    protected void triggerAlways(final AlwaysCallback<D, F> callback, final Promise.State state, final D resolved, final F rejected) {
        run(new Runnable() {
            @Override
            public void run() {
                ExecutorDeferred.super.triggerAlways(callback, state, resolved, rejected);
            }
        });
    }

    private void run(Runnable call) {
        // Runs inline for BACKGROUND scope, or for UI scope when already on the main looper, e.g.
        // resolve() called from a click handler runs its done callbacks before resolve returns.
        if (scope != AndroidExecutionScope.UI || Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
            return;
        }
        // Class-level lock so two threads cannot each create a Handler.
        synchronized (ExecutorDeferred.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        // When posted, the callback runs later, after the call that settled the deferred has
        // returned.
        mainHandler.post(call);
    }
}
