/*
 * Click handler that opens ForumSearchListActivity for the current forum's id, passing the
 * activity's recipientNames and the value 6.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.view.View;

import com.syledor.tapatalkpro.forum.search.ForumSearchListActivity;

final class OpenSearchClickListener implements View.OnClickListener {

    private final CreateMessageActivity activity;
    OpenSearchClickListener(CreateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ForumSearchListActivity.start(this.activity, this.activity.getForumStatus().getId(),
                this.activity.recipientNames, 6);
    }
}
