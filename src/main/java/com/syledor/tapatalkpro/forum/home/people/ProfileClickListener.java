/*
 * Negative button of the approve-account dialog. It opens the chosen user's forum profile by fuid,
 * passed as text, and forum username, with the builder flag set to false. UserClickListener makes
 * the same call for a plain row tap.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;

final class ProfileClickListener implements DialogInterface.OnClickListener {

    final PeopleFragment fragment;
    final UserBean user;

    ProfileClickListener(PeopleFragment peopleFragment, UserBean userBean) {
        fragment = peopleFragment;
        user = userBean;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new OpenForumProfileBuilder(fragment.activity, fragment.forumStatus.getId()).setUidText(String.valueOf(user.getFuid())).setUsername(user.getForumUsername()).setFlag(false).start();
    }
}
