/*
 * Shows a short network-error toast through the application context, posting it to the main looper
 * so the reporter can be used from any thread.
 */
package com.syledor.tools.net.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tapatalk.fiatforumcom.R;

/**
 * Tells the user that a request to the app's backend got no usable answer.
 */
public final class ErrorReporter {
    private final Context context;

    public ErrorReporter(Context context) {
        // The application context is kept so that a reporter outliving an activity does not hold
        // the activity; the context passed in must not be null.
        this.context = context.getApplicationContext();
    }

    /**
     * With true the network error is shown at once, as a toast on the main thread.
     */
    public ErrorReporter setShowError(boolean showError) {
        if (showError) {
            // The toast is posted rather than shown directly because a Toast needs a thread with a
            // Looper; each call with true posts one more toast.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
        return this;
    }
}
