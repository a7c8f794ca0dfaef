/*
 * Dialog click handler that does the same as ActionClickListener: it maps the tapped row through
 * the PostActionAdapter and hands the action to CreateMessageActivity.access$4000.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.composer.PostActionAdapter;

final class AlternateActionClickListener implements DialogInterface.OnClickListener {
    private final CreateMessageActivity activity;
    private final PostActionAdapter adapter;

    AlternateActionClickListener(CreateMessageActivity activity, PostActionAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String action = this.adapter.getAction(which);
        CreateMessageActivity.access$4000(this.activity, action);
    }
}
