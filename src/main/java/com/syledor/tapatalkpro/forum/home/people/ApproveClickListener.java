/*
 * Positive button of the approve-account dialog built in UserClickListener. A tap sends the
 * approval with the flag set to true on an IO thread, then hands the result to ApproveResultAction
 * on the main thread, tied to the activity's lifecycle.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.bean.UserBean;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

final class ApproveClickListener implements DialogInterface.OnClickListener {

    final PeopleFragment fragment;
    final UserBean user;

    ApproveClickListener(PeopleFragment peopleFragment, UserBean userBean) {
        fragment = peopleFragment;
        user = userBean;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.userActionLoader.approveUser(user.getFuid(), user.getForumUsername(), true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(fragment.activity.bindToLifecycle()).subscribe(new ApproveResultAction(fragment, user, true));
        fragment.userAdapter.updateUser(user);
    }
}
