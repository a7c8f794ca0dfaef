// Stand-in for Firebase JobDispatcher (not served by any registry): the parameters of the job being run.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public class JobParameters {
    private final Bundle extras;

    JobParameters(Bundle extras) {
        this.extras = extras;
    }

    /** The extras the job was scheduled with (empty when it had none). */
    public Bundle getExtras() {
        return extras;
    }
}
