package com.syledor.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tapatalk.fiatforumcom.R;

import java.lang.ref.WeakReference;

/**
 * A brief, app-wide loading indicator for the moment a sign-in or the next onboarding screen is
 * getting ready. It closes by itself after a short time or on a tap, so a caller never has to
 * dismiss it. Shown on the given activity, or, when only a non-activity context is at hand, on the
 * activity registered with init.
 */
public final class LoadingDialogHelper {

    private static final long SHOW_MILLIS = 1500L;

    private static WeakReference<Activity> hostRef;
    private static ProgressDialog dialog;

    private LoadingDialogHelper() {
    }

    /** Registers the activity that shows the indicator for non-activity contexts. */
    public static void init(Activity activity) {
        hostRef = new WeakReference<Activity>(activity);
    }

    public static void show(Context context) {
        Activity activity = context instanceof Activity ? (Activity) context
                : hostRef == null ? null : hostRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismiss();
        try {
            final ProgressDialog progress = new ProgressDialog(activity);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setMessage(activity.getString(R.string.tapatalkid_progressbar));
            progress.setCanceledOnTouchOutside(true);
            progress.show();
            dialog = progress;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog == progress) {
                        dismiss();
                    }
                }
            }, SHOW_MILLIS);
        } catch (Exception ignored) {
            // the window may be going away
        }
    }

    private static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
                // its activity is gone
            }
            dialog = null;
        }
    }
}
