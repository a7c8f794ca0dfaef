/*
 * Sends a tap on the mark-read button to InboxFragment.onFinish, which marks every row read.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.view.View;

final class MarkReadClickListener implements View.OnClickListener {
    final InboxFragment fragment;

    MarkReadClickListener(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.onFinish();
    }
}
