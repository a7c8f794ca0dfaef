/*
 * Handles the continue-as-guest button. It shows a connecting progress message, logs the user out
 * of this forum in the background, and hands the result to ContinueAsGuestCallback.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.forum.UserAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.tapatalk.fiatforumcom.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class ContinueAsGuestListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final ForumStatus status;

    ContinueAsGuestListener(BaseActivity activity, ForumStatus status) {
        this.activity = activity;
        this.status = status;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showProgress(activity.getString(R.string.connecting_to_server));
        // The logout runs on the io scheduler and its result is observed on the main thread, so
        // the callback can touch views. bindToLifecycle ends the subscription with the activity's
        // lifecycle, so the callback does not run against a finished activity.
        new UserAction(activity, status).logout(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new ContinueAsGuestCallback(this));
    }
}
