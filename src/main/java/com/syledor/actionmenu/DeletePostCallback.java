/*
 * Reports the outcome of a simple post deletion on the thread screen, reaching the fragment and
 * the post handler through the DeletePostListener that created it.
 */
package com.syledor.actionmenu;

import android.widget.Toast;

import com.syledor.tapatalkpro.action.topic.DeleteCallback;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

final class DeletePostCallback implements DeleteCallback {
    final DeletePostListener listener;

    DeletePostCallback(final DeletePostListener listener) {
        this.listener = listener;
    }

    /**
     * Hides the progress indicator the listener showed before the request, toasts the localized
     * success message, then notifies the handler last.
     */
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
        this.listener.thread.hideProgress();
        // An empty message gives no toast, but progress has already been hidden above in either
        // case.
        if (!StringUtils.isEmpty(s)) {
            Toast.makeText(this.listener.thread.activity, s, Toast.LENGTH_LONG).show();
        }
    }
}
