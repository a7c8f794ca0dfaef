/*
 * Dialog click handler that saves a draft for the position captured at construction, whatever
 * button index was clicked.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.content.DialogInterface;

final class PositionClickListener implements DialogInterface.OnClickListener {

    private final CreateMessageActivity activity;
    private final int position;

    PositionClickListener(CreateMessageActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.saveDraft(this.position);
    }
}
