package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

/**
 * Positive-button handler for the missing-subforum alert.
 */
final class NoSubforumIdListener implements DialogInterface.OnClickListener {

    private final FeedCardDialog dialog;

    NoSubforumIdListener(FeedCardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int i) {
        // The alert closes itself on the positive button
    }
}
