/*
 * Runs on the main thread when the guest logout emits. It hides the progress shown by
 * ContinueAsGuestListener, then posts a continue_as_guest event carrying the forum id on the
 * default EventBus.
 */
package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tapatalkpro.bean.EventMessage;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

final class ContinueAsGuestCallback implements Action1<Object> {
    final ContinueAsGuestListener listener;

    ContinueAsGuestCallback(ContinueAsGuestListener listener) {
        this.listener = listener;
    }

    @Override
    public final void call(Object o) {
        listener.activity.hideProgress();
        int forumId = listener.status.getId();
        EventMessage message = new EventMessage("com.tapatalk.fiatforumcom|continue_as_guest");
        message.put("forumid", forumId);
        EventBus.getDefault().post(message);
    }
}
