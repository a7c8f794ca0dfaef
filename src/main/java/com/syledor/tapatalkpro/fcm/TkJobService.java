/*
 * Handles a dispatched job by copying the job's extras into a new Intent and passing that Intent
 * to PushNotifier.handlePush, all inside onStartJob.
 */
package com.syledor.tapatalkpro.fcm;

import android.content.Intent;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.syledor.tapatalkpro.push.PushNotifier;

public class TkJobService extends JobService {

    @Override
    public final boolean onStartJob(JobParameters job) {
        Intent intent = new Intent();
        for (String key : job.getExtras().keySet()) {
            // Each value is read with getString, so extras that are not strings arrive as null.
            intent.putExtra(key, job.getExtras().getString(key));
        }
        new PushNotifier().handlePush(this, intent);
        // Returning false means no work is still running once onStartJob returns.
        return false;
    }

    @Override
    public final boolean onStopJob(JobParameters job) {
        return false;
    }
}
