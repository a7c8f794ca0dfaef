/*
 * Receives the result of the avatar upload that UploadAvatarFragment.uploadAvatar starts and
 * passes it back to that fragment. Only a weak reference is kept, so once the fragment is gone
 * both callbacks return without doing anything. On failure it hides the fragment's progress dialog
 * and toasts the error text. On success it stores the returned URL as the avatar and ends
 * onboarding.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin;


import com.syledor.tapatalkpro.bean.UserInfo2;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.uploadservice.ResponseUploadListener;
import com.syledor.tools.uploadservice.UploadManager;
import com.tapatalk.fiatforumcom.R;

import java.lang.ref.WeakReference;

final class AvatarUploadListener extends ResponseUploadListener {

    private WeakReference<UploadAvatarFragment> fragmentRef;

    AvatarUploadListener(UploadAvatarFragment fragment) {
        fragmentRef = new WeakReference<UploadAvatarFragment>(fragment);
    }

    @Override
    public void onError(UploadManager.FailType errorCode, String errorDesc) {
        if (fragmentRef == null) {
            return;
        }
        if (fragmentRef.get() == null) {
            return;
        }
        fragmentRef.get().progressDialog.hideProgress();
        StringUtils.showToast(fragmentRef.get().activity,
                fragmentRef.get().activity.getResources().getString(R.string.upload_failed) + " - " + errorDesc);
    }

    @Override
    public void onResponse(String url) {
        if (fragmentRef == null) {
            return;
        }
        if (fragmentRef.get() == null) {
            return;
        }
        UserInfo2 userInfo =  UserInfo2.getInstance(fragmentRef.get().activity);
        userInfo.setAvatarUrl(url);
        // finishOnboarding hides the progress dialog itself, so the success path needs no
        // hideProgress call here.
        fragmentRef.get().finishOnboarding();
    }

}
