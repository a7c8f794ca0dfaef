/*
 * Dialog click handler that saves the draft for the captured position, calls access$4100 with
 * false, then finishes the activity. The draft is saved before finish is called.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.content.DialogInterface;

final class PositionFinishClickListener implements DialogInterface.OnClickListener {
    private final CreateMessageActivity activity;
    private final int position;

    PositionFinishClickListener(CreateMessageActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.saveDraft(this.position);
        CreateMessageActivity.access$4100(activity, false);
        activity.finish();
    }
}
