/*
 * Handles taps on list rows. On the inactive-users list (type 1), an unapproved user opens a
 * dialog offering the profile or approval, wired to ProfileClickListener and ApproveClickListener.
 * Otherwise a row tap opens the profile, and a follow tap goes to one of two follow helpers chosen
 * by the flag.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.support.v7.app.AlertDialog;

import com.syledor.tapatalkpro.action.social.ForumFollower;
import com.syledor.tapatalkpro.action.social.UserFollower;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tools.net.net.ForumIdParser;
import com.tapatalk.fiatforumcom.R;

final class UserClickListener implements OnPeopleClickListener {
    final PeopleFragment fragment;

    UserClickListener(PeopleFragment peopleFragment) { fragment = peopleFragment; }

    @Override
    public final void onItemClick(UserBean userBean) {
        // On type 1, an approved user falls through to the profile, like any member row.
        if ((fragment.listType == 1) && !userBean.isApproved()) {//need to approve
            new AlertDialog.Builder(fragment.activity)
                .setTitle(R.string.approve_account)
                .setMessage(fragment.activity.getString(R.string.approve_msg, userBean.getForumUsername()))
                .setNegativeButton(R.string.view_profile, new ProfileClickListener(fragment, userBean))
                .setPositiveButton(R.string.ForumMenuAdapter_topic_menu_approve, new ApproveClickListener(fragment, userBean)).show();
            return;
        }
        new OpenForumProfileBuilder(fragment.activity, fragment.forumStatus.getId()).setUidText(String.valueOf(userBean.getFuid())).setUsername(userBean.getForumUsername()).setFlag(false).start();
    }

    @Override
    public final void onFollowClick(UserBean userBean, boolean flag) {
        // On type 1, a follow tap on an approved user does nothing, while an unapproved user gets
        // the same approval dialog as a row tap.
        if (fragment.listType == 1) {
            if (!userBean.isApproved()) {
                new AlertDialog.Builder(fragment.activity).setTitle(R.string.approve_account).setMessage(fragment.activity.getString(R.string.approve_msg, userBean.getForumUsername())).setNegativeButton(R.string.view_profile, new ProfileClickListener(fragment, userBean)).setPositiveButton(R.string.ForumMenuAdapter_topic_menu_approve, new ApproveClickListener(fragment, userBean)).show();
                return;
            }
        } else {
            // On other list types, the tap is first reported to AppUtil.onFollowClicked.
            AppUtil.onFollowClicked();
            // A true flag goes through UserFollower with the current user's id parsed to an int
            // and the user's name. A false flag goes through ForumFollower with only the forum id,
            // fuid and auid. The auid is set by FollowCheckCallback.
            if (flag) {
                new UserFollower(fragment.activity, fragment.forumStatus).followForumUser(fragment.forumStatus.getForumId(), String.valueOf(userBean.getFuid()), String.valueOf(userBean.getAuid()), userBean.getForumUsername(), ForumIdParser.toInteger(fragment.forumStatus.getUserId()).intValue(), fragment.forumStatus.getCurrentUserName(), false, null);
                return;
            }
            new ForumFollower(fragment.activity, fragment.forumStatus).followUser(fragment.forumStatus.getForumId(), String.valueOf(userBean.getFuid()), String.valueOf(userBean.getAuid()), null);
        }
    }
}
