// Stand-in for Firebase JobDispatcher (not served by any registry): the service that runs a scheduled job.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * A job runs when the service is started with the job's extras in the intent: onStartJob gets them
 * on the main thread. A job that returns false is finished and the service stops; one that
 * returns true is still working, and is stopped (onStopJob) when the service is destroyed.
 */
public abstract class JobService extends Service {
    private JobParameters running;

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null || intent.getExtras() == null ? new Bundle() : intent.getExtras();
        JobParameters job = new JobParameters(extras);
        if (onStartJob(job)) {
            running = job;
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (running != null) {
            onStopJob(running);
            running = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binder is returned, unlike the real JobService, which the dispatcher binds to; here
        // jobs arrive only through onStartCommand.
        return null;
    }
}
