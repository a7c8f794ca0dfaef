/*
 * Reports the result of a deletion sent from the delete form. It reaches the thread fragment and
 * the post handler through the DeleteWithReasonListener that created it. Success hides progress,
 * toasts a confirmation and notifies the handler, while failure hides progress and toasts any
 * non-empty message.
 */
package com.syledor.actionmenu;

import android.widget.Toast;

import com.syledor.tapatalkpro.action.topic.DeleteCallback;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

final class DeleteWithReasonCallback implements DeleteCallback {
    final DeleteWithReasonListener listener;

    DeleteWithReasonCallback(final DeleteWithReasonListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess() {
        this.listener.thread.hideProgress();
        Toast.makeText(
            this.listener.thread.activity,
            this.listener.thread.activity.getString(R.string.delete_post_successful_msg), Toast.LENGTH_LONG).show();
        this.listener.threadRef.onPostDeleted();
    }

    @Override
    public final void onError(final String s) {
        // Progress is hidden before the message check, so an empty error still clears it.
        this.listener.thread.hideProgress();
        if (!StringUtils.isEmpty(s)) {
            Toast.makeText(this.listener.thread.activity, s, Toast.LENGTH_LONG).show();
        }
    }
}
