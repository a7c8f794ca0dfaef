package com.syledor.tapatalkpro.directory.inbox;

/**
 * What the inbox rows report to the inbox: a tap on a row, a long press on a row, and the
 * "mark all read" control.
 */
interface InboxCallback {
    /** The row at the position was tapped. */
    void onProgress(int position);

    /** The row at the position was long-pressed. */
    void onError(int position);

    /** "Mark all read" was chosen. */
    void onFinish();
}
