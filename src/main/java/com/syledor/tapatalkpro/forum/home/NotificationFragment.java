/*
 * Shows one forum's notifications in a pull-to-refresh list, loading them only when the tab first
 * becomes visible. onActivityCreated builds the adapter and handler and starts the lazy load if
 * the tab is already visible; otherwise setUserVisibleHint starts it later, and the loaded flag
 * lets only the first call through. load asks ForumNotificationApi for the forum's notifications
 * with this fragment as listener. onNotification replaces the rows with the answer, then either
 * shows an empty view or marks the forum's notifications read. Row taps go to NotificationHandler,
 * and bus events about notification data only redraw the rows.
 */
package com.syledor.tapatalkpro.forum.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.forum.ForumNotificationApi;
import com.syledor.tapatalkpro.action.forum.NotificationListener;
import com.syledor.tapatalkpro.activity.directory.ics.RefreshableTab;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.directory.notification.NotificationAdapter;
import com.syledor.tapatalkpro.directory.notification.NotificationHandler;
import com.syledor.tapatalkpro.directory.notification.NotificationItemListener;
import com.syledor.tapatalkpro.ui.HideableToolbar;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.tapatalk.fiatforumcom.R;

/**
 * The notifications of one forum (the forum's notifications tab, and ForumMenuActivity's page 13):
 * read from the backend (notification/search with the forum id), then marked read there. A tap
 * opens what the notification is about; a long press offers its actions.
 */
public final class NotificationFragment extends RefreshableTab implements NotificationListener, NotificationItemListener {
    /**
     * Set by newInstance, or taken from the hosting forum activity in onActivityCreated when still
     * null; while it is null no request is ever made.
     */
    private ForumStatus forumStatus;
    private NotificationAdapter adapter;
    private NotificationHandler handler;
    private HideableToolbar.MultiSwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private TapaTalkLoading loadingView;
    private View emptyView;
    /**
     * Whether the first load has started; onCreateView resets it, so a recreated view loads again
     * when it next becomes visible.
     */
    private boolean loaded;

    public static NotificationFragment newInstance(int fragmentId, ForumStatus forumStatus) {
        NotificationFragment fragment = new NotificationFragment();
        fragment.setFragmentId(fragmentId);
        fragment.forumStatus = forumStatus;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.base_recycerview_lay, container, false);
        loaded = false;
        swipeRefresh = (HideableToolbar.MultiSwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        swipeRefresh.setColorSchemeResources(ThemeUtil.getRefreshColors());
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerview);
        loadingView = (TapaTalkLoading) root.findViewById(R.id.full_loading);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BaseActivity activity = (BaseActivity) getActivity();
        if (forumStatus == null && activity instanceof com.syledor.base.BaseForumActivity) {
            forumStatus = ((com.syledor.base.BaseForumActivity) activity).getForumStatus();
        }
        adapter = new NotificationAdapter(activity, "notification_forum", null, forumStatus);
        adapter.setItemListener(this);
        handler = new NotificationHandler(activity);
        handler.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // The visibility hint may have been set before the views and adapter existed, when
        // setUserVisibleHint could not load; this covers that case.
        if (getUserVisibleHint()) {
            onLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onActivityCreated there is no adapter or list to fill, so the hint alone does
        // nothing here.
        if (isVisibleToUser && adapter != null) {
            onLazyLoad();
        }
    }

    @Override
    public void onLazyLoad() {
        // Only the first visible moment loads; later ones keep the rows, and pull-to-refresh goes
        // through refresh instead.
        if (!loaded) {
            loaded = true;
            loadingView.setVisibility(View.VISIBLE);
            load();
        }
    }

    private void load() {
        if (forumStatus == null) {
            return;
        }
        // This fragment is the listener, so the answer arrives in onNotification.
        new ForumNotificationApi(getActivity(), this).searchNotifications(forumStatus.getForumId());
    }

    @Override
    public void onNotification(Notification notification) {
        // An answer can arrive after the fragment was detached; it is dropped then.
        if (!isAdded() || adapter == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        // Each answer replaces all rows; a null notification or null data leaves the list empty
        // and leads to the empty view.
        adapter.getItems().clear();
        if (notification != null && notification.getNotificationDatas() != null) {
            adapter.getItems().addAll(notification.getNotificationDatas());
        }
        adapter.notifyDataSetChanged();
        if (adapter.getItems().isEmpty()) {
            showEmpty();
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            // Marking read happens only when something is listed, and this second API object is
            // built without this fragment as listener.
            new ForumNotificationApi(getActivity()).markForumNotificationsRead(forumStatus.getForumId());
        }
    }

    private void showEmpty() {
        // The ViewStub is inflated once and the view kept; later calls only show it again. Without
        // a fragment view nothing is shown.
        if (emptyView == null && getView() != null) {
            emptyView = ((ViewStub) getView().findViewById(R.id.no_data)).inflate();
        }
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(View.VISIBLE);
        ((ImageView) emptyView.findViewById(R.id.message_icon)).setImageResource(R.drawable.empty_notification);
        ((TextView) emptyView.findViewById(R.id.message_text)).setText(R.string.no_alert);
    }

    @Override
    public void onItemClick(NotificationData data, int position) {
        // NotificationHandler decides what a tapped notification opens.
        handler.handleNotificationClick(data);
    }

    @Override
    public void onItemLongClick(NotificationData data, String feedType, int position) {
        // The false flag is passed through to the handler's action dialog.
        handler.createActionDialog(data, false).show();
    }

    @Override
    public void refresh() {
        // Before onActivityCreated there is no adapter; the swipe listener is only set up there
        // too.
        if (adapter == null) {
            return;
        }
        // The spinner is stopped by onNotification when the answer comes.
        swipeRefresh.setRefreshing(true);
        load();
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onEvent(EventMessage message) {
        // A notification read or removed elsewhere: the rows show it.
        if (message != null && adapter != null
                && ("com.tapatalk.fiatforumcom|update_notificationdata".equals(message.getEventName())
                || "com.tapatalk.fiatforumcom|remove_notificationdata".equals(message.getEventName()))) {
            // Only redraws the rows already held; no new request is made.
            adapter.notifyDataSetChanged();
        }
    }
}
