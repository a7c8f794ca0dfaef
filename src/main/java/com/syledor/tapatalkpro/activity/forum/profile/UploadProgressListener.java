/*
 * Ties an upload to a profile fragment's progress dialog: the dialog is shown when the upload
 * starts, dismissed with a toast on error, and dismissed after the profile reloads on a response.
 * The fragment is held through a weak reference so a running upload does not keep it alive, and
 * each callback does nothing once the fragment has been collected.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.uploadservice.ResponseUploadListener;
import com.syledor.tools.uploadservice.UploadManager;
import com.tapatalk.fiatforumcom.R;

import java.lang.ref.WeakReference;

final class UploadProgressListener extends ResponseUploadListener {
    private WeakReference<ProfileFragment> fragmentRef;

    UploadProgressListener(ProfileFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onStart() {
        if(this.fragmentRef == null || this.fragmentRef.get() == null)
            return;

        this.fragmentRef.get().progressDialog.setMessage(this.fragmentRef.get().activity.getResources().getString(R.string.processing));
        // The dialog stays open if the user touches outside it, so it stays up until an error or a
        // response.
        this.fragmentRef.get().progressDialog.setCanceledOnTouchOutside(false);
        this.fragmentRef.get().progressDialog.show();
    }

    @Override
    public void onError(UploadManager.FailType failType, String errorMsg) {
        if(this.fragmentRef == null || this.fragmentRef.get() == null)
            return;

        this.fragmentRef.get().progressDialog.dismiss();
        // The error message from the upload manager is shown to the user as is.
        StringUtils.showToast(this.fragmentRef.get().activity, errorMsg);
    }

    @Override
    public void onResponse(String responseString) {
        if(this.fragmentRef == null || this.fragmentRef.get() == null)
            return;

        // The profile reload starts before the dialog is dismissed.
        this.fragmentRef.get().loadProfile();
        this.fragmentRef.get().progressDialog.dismiss();
    }
}
