/*
 * Receives the result of an avatar upload for EntryProfileFragment. On failure it hides the
 * fragment's progress and shows a toast made of the upload-failed text and the error message. On
 * success it hides the progress, stores the returned file path as the user's avatar and rebuilds
 * the profile items.
 */
package com.syledor.tapatalkpro.directory.profile;

import com.syledor.tapatalkpro.bean.UserInfo2;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.uploadservice.ResponseUploadListener;
import com.syledor.tools.uploadservice.UploadManager;
import com.tapatalk.fiatforumcom.R;

import java.lang.ref.WeakReference;

final class ProfileUploadCallback extends ResponseUploadListener {

    /**
     * The fragment is held weakly so a pending upload does not keep it alive, and both callbacks
     * return silently once it has been collected.
     */
    private WeakReference<EntryProfileFragment> fragmentRef;

    private ProfileUploadCallback(EntryProfileFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    ProfileUploadCallback(EntryProfileFragment fragment, byte unused) {
        this(fragment);
    }

    @Override
    public final void onError(UploadManager.FailType failType, String errorMessage) {
        if (fragmentRef == null || fragmentRef.get() == null) return;

        fragmentRef.get().hideProgress();
        StringUtils.showToast(fragmentRef.get().activity,
                fragmentRef.get().getResources().getString(R.string.upload_failed) + " - " + errorMessage);
    }

    @Override
    public final void onResponse(String filePath) {
        if (fragmentRef == null || fragmentRef.get() == null) return;
        fragmentRef.get().hideProgress();
        UserInfo2.getInstance(fragmentRef.get().activity).updateAvatar(filePath);
        fragmentRef.get().buildItems();
    }

}
