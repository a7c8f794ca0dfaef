/*
 * Subscriptions page of the notification tabs: a NotificationFragment configured with its own tab
 * and tab key. onActivityCreated builds the adapter, then runs the inherited setup, cache load,
 * scroll listener and refresh, in that order. Its notificationManager field is filled by
 * CancelNotificationsTask. onEvent handles a mark-all-read event and a recommendations-setting
 * event.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.app.NotificationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.util.StringUtils;

public final class SubscriptionFragment extends NotificationFragment {
    public static SubscriptionFragment newInstance(AccountEntryActivity activity) {

        SubscriptionFragment fragment = new SubscriptionFragment();
        // The activity is set directly on the inherited field rather than through arguments.
        fragment.activity = activity;
        return fragment;
    }

    NotificationManager notificationManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        notificationTab = "notification_subscription";
        adapter = new NotificationAdapter(activity, notificationTab, this);
        adapter.tabKey = "home_notification_sub_tab";
        setupRecyclerView();
        loadFromCache();
        addScrollListener();
        refreshData();

        StringUtils.isStandaloneApp();
        StringUtils.isStandaloneApp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        return layout;
    }

    @Override
    public void onEvent(EventMessage event) {
        super.onEvent(event);
        if ("com.tapatalk.fiatforumcom|mark_notification_allread".equals(event.getEventName())) {
            event.getEventName();
            markAllRead();
        } else if ("com.tapatalk.fiatforumcom|recommendations_setting".equals(event.getEventName())) {
            // The adapter stays null until onActivityCreated, so an event that arrives earlier is
            // skipped.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
