/*
 * Lets an inactive-users result through only when its data was returned. Otherwise it opens the
 * moderator login dialog, whose RefreshCallback reloads the list, and drops the result so no page
 * is counted.
 */
package com.syledor.tapatalkpro.forum.home.people;

import com.syledor.actionmenu.ModerationDialogs;
import com.syledor.tapatalkpro.action.subforum.ActionResult;

import rx.functions.Func1;

final class InactiveUserFilter implements Func1<ActionResult, Boolean> {
    final PeopleFragment fragment;

    InactiveUserFilter(PeopleFragment peopleFragmentt) {
        fragment = peopleFragmentt;
    }

    @Override
    public final Boolean call(ActionResult result) {
        if (result.isDataRequested()) {
            return true;
        }
        ModerationDialogs.createLoginModDialog(fragment.activity, fragment.forumStatus, new RefreshCallback(fragment)).show();
        return false;
    }
}
