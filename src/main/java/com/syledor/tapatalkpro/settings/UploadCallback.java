/*
 * Receives the upload service's result for a new avatar and applies it to the account settings
 * screen if that screen still exists. On success the URL is stored in UserInfo2 before the screen
 * is told, so the refresh sees the new avatar. On failure the screen's progress dialog is closed
 * and the service's error text is shown.
 */
package com.syledor.tapatalkpro.settings;

import com.syledor.tapatalkpro.bean.UserInfo2;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.uploadservice.ResponseUploadListener;
import com.syledor.tools.uploadservice.UploadManager;
import com.tapatalk.fiatforumcom.R;

import java.lang.ref.WeakReference;

/**
 * The avatar upload of the account settings: stores the new avatar's URL and refreshes the
 * screen, or reports the failure. The screen is held weakly; the second constructor argument is
 * not used.
 */
final class UploadCallback extends ResponseUploadListener {
    /**
     * Held weakly so a pending upload does not keep a closed screen alive; both callbacks do
     * nothing once the screen is gone.
     */
    private final WeakReference<TapatalkAccountSettingsActivity> activityRef;

    UploadCallback(TapatalkAccountSettingsActivity activity, byte unused) {
        this.activityRef = new WeakReference<TapatalkAccountSettingsActivity>(activity);
    }

    @Override
    public void onError(UploadManager.FailType failType, String errorDesc) {
        TapatalkAccountSettingsActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        activity.progressDialog.dismiss();
        // The error description from the upload service is appended after a dash.
        StringUtils.showToast(activity, activity.getString(R.string.upload_failed) + " - " + errorDesc);
    }

    @Override
    public void onResponse(String url) {
        TapatalkAccountSettingsActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        UserInfo2.getInstance(activity).setAvatarUrl(url);
        TapatalkAccountSettingsActivity.onAvatarUploaded(activity);
    }
}
