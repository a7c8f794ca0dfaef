/*
 * Shows the "you" notification tab by building on NotificationFragment. onActivityCreated sets the
 * tab key before creating the adapter, because the key is passed to its constructor. It then sets
 * up the list, shows cached data, adds scroll paging and refreshes. resetAndLoad also queues a
 * background task that clears like-type system notifications. An event named
 * mark_notification_allread triggers markAllRead.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.actionmenu.EmailDialogs;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.plugin.ChatThreadPool;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.concurrent.RunnableFuture;

public final class NotificationYouFragment extends NotificationFragment {

    /**
     * The activity is stored straight on the field rather than in an arguments bundle.
     */
    public static NotificationYouFragment newInstance(AccountEntryActivity activity) {
        NotificationYouFragment f = new NotificationYouFragment();
        f.activity = activity;
        return f;
    }

    /**
     * Reloads the list from the first page, then clears the like notifications off the main
     * thread on the chat pool; the null result only marks completion, nothing is read back.
     */
    @Override
    public final void resetAndLoad() {
        super.resetAndLoad();
        RunnableFuture futureTask = ChatThreadPool.getInstance().getExecutor()
                .newTaskFor(new CancelLikeNotificationsTask(activity, 2), null);
        ChatThreadPool.getInstance().execute(futureTask);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        notificationTab = "notification_you";
        adapter = new NotificationAdapter(activity, notificationTab, this);
        // Second key used by the adapter, separate from notificationTab.
        adapter.tabKey = "home_notification_you_tab";

        setupRecyclerView();
        loadFromCache();
        addScrollListener();
        refreshData();

        // The extra defaults to false, so the dialogs appear only when a caller asked for them.
        if (activity.getIntent().getBooleanExtra("show_confirm_email_dialog", false)) {
            // Unconfirmed users get the confirm dialog, and confirmed users the activate dialog.
            if (!UserSession.getInstance().isEmailConfirmed())
                EmailDialogs.showConfirmEmailDialog(activity, null);
            else
                EmailDialogs.createActivateEmailDialog(activity).show();
        }

        StringUtils.updateNotificationStatus();
        StringUtils.updateNotificationStatus();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }

    @Override
    public void onEvent(EventMessage event) {
        super.onEvent(event);
        // Putting the constant string first makes a null event name compare false instead of
        // throwing.
        if (("com.tapatalk.fiatforumcom|mark_notification_allread").equals(event.getEventName())) {
            event.getEventName();
            markAllRead();
        }
    }

}
