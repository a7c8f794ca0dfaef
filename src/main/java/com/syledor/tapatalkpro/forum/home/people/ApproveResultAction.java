/*
 * Handles the server's answer to an approve request on the main thread.
 */
package com.syledor.tapatalkpro.forum.home.people;

import com.syledor.actionmenu.ModerationDialogs;
import com.syledor.tapatalkpro.action.subforum.ActionResult;
import com.syledor.tapatalkpro.bean.UserBean;

import rx.functions.Action1;

final class ApproveResultAction implements Action1<ActionResult> {
    final PeopleFragment fragment;
    final UserBean user;
    final boolean approve;

    ApproveResultAction(PeopleFragment peopleFragment, UserBean userBean, boolean b) {
        fragment = peopleFragment;
        user = userBean;
        approve = b;
    }

    @Override
    public final void call(ActionResult result) {
        // A result without requested data means moderator login is needed, and the login dialog
        // gets an ApproveCallback that resends the same request. A result with requested data that
        // is not a success changes nothing.
        if (result.isDataRequested()) {
            if (result.isSuccess()) {
                // The stored approve flag is only passed on to the retry; in this branch the user
                // is marked approved with identity "normal".
                user.setApproved(true);
                user.setUserIdentity("normal");
                fragment.userAdapter.notifyDataSetChanged();
                return;
            }

        } else {
            ModerationDialogs.createLoginModDialog(fragment.activity, fragment.forumStatus, new ApproveCallback(fragment, user, approve)).show();
        }
    }
}
