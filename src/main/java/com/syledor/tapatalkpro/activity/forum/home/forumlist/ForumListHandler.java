/*
 * Carries out list actions for a SubforumFragment, chosen by the message code in msg.what. The
 * activity and the fragment are held only through weak references, so a pending message does not
 * keep them alive. A message that arrives after the fragment is gone is dropped. REFRESH and LOAD
 * both end in a page load, after a reset or after a move to the next page. AUTOREFRESH and
 * MARK_ALL_TOPIC_READ clear the fragment's loading state.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final  class ForumListHandler extends Handler {

    /**
     * Message codes matched against msg.what; CLEAN is accepted but does nothing.
     */
    public static final int CLEAN    = 0;
    public static final int REFRESH  = 1;
    public static final int LOAD     = 2;
    public static final int AUTOREFRESH = 3;
    public static final int MARK_ALL_TOPIC_READ = 4;
    private WeakReference<Activity> act;
    private WeakReference<SubforumFragment> listener;

    public ForumListHandler(Activity Act, SubforumFragment listen) {
        this.act = new WeakReference<>(Act);
        this.listener = new WeakReference<>(listen);
    }

    @Override
    public void handleMessage(Message msg) {
        if (act != null && act.get() != null && listener != null) {
            listener.get();
        }
        final SubforumFragment activity = listener.get();
        // the fragment may already be collected while a message is pending
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            case CLEAN:
                break;
            case REFRESH:
                SubforumFragment.resetForRefresh(activity);
                SubforumFragment.loadPage(activity, true, false);
                break;
            case LOAD:
                SubforumFragment.moveToNextPage(activity);
                SubforumFragment.loadPage(activity, true, false);
                return;
            case AUTOREFRESH:
                activity.isLoading = false;
                // Unlike MARK_ALL_TOPIC_READ, this passes true to stopLoading and then redraws the
                // view.
                SubforumFragment.stopLoading(activity, true);
                activity.updateView();
                return;
            case MARK_ALL_TOPIC_READ:
                activity.isLoading = false;
                SubforumFragment.stopLoading(activity, false);
                return;
            default:
                return;
        }
    }
}
