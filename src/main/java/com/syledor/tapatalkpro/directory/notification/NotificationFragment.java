/*
 * Runs one notification tab: it loads pages of notifications from the server into the adapter and
 * keeps a per-user cache of the first page. It also reacts to pull-to-refresh, endless scrolling,
 * and update or remove events. Paging uses a cursor, feedId, which is empty for the first page;
 * after each non-empty response it becomes the feed id of the last item received. canRefresh and
 * loadingMore stop a refresh or a scroll-triggered load from starting while another request is
 * running. onActivityCreated must run before any loading or caching, and setupRecyclerView needs
 * the adapter assigned and must come before addScrollListener, which uses its layout manager.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.NotificationAction;
import com.syledor.tapatalkpro.action.NotificationCallback;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryCallback;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.ui.HideableToolbar.CanChildScrollUpCallback;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.CacheLoadCallback;
import com.syledor.tapatalkpro.util.CacheStore;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.syledor.tapatalkpro.util.EndlessScrollListener;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.ListItemDecoration;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.NetworkConfig;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotificationFragment extends BaseLifecycleFragment implements SwipeRefreshLayout.OnRefreshListener, AccountEntryCallback {
    /**
     * Cache key prefixes. The signed-in user's id is appended to each, so every user has a
     * separate cached list per tab.
     */
    public static String messageCacheKey = "cachekey_messagedatalist";
    public static String youCacheKey = "cachekey_youdatalist_1011";
    public static String subscriptionCacheKey = "cachekey_subscriptiondatalist_1011";
    protected AccountEntryActivity activity;
    protected MultiSwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    protected NotificationAction apiClient;
    protected Notification notification;
    protected NotificationAdapter adapter;
    protected CustomizeLinearLayoutManager layoutManager;
    /**
     * Paging cursor: empty for the first page, otherwise the feed id of the last loaded item. It
     * is sent as feed_id and also used to detect stale responses.
     */
    protected String feedId = "";
    protected NotificationHandler dialogs;
    /**
     * Set by refreshData and cleared in onDestroy.
     */
    public boolean refreshRequested = false;
    /**
     * False while a reset load is running, so a second pull-to-refresh is ignored until its
     * response arrives.
     */
    protected boolean canRefresh = true;
    protected boolean loadingMore = false;
    protected boolean noMoreData = false;
    protected String notificationTab = "";
    /**
     * Set when swipe refresh is disabled, so that the next enable can replay a down event.
     */
    private boolean pendingTouch = false;
    /**
     * True when the last handled response was for the first page; only then does saveCache write
     * or remove the cache entry.
     */
    boolean isFirstPage = false;
    /**
     * Cache key for the current tab and user. It is set by loadFromCache and used by saveCache.
     */
    private String latestFeedId;
    ForumManager forumLoader = new ForumManager();
    /**
     * Set after a cache load so the saveCache call that follows does not write the same list
     * straight back.
     */
    boolean hasNewData;
    private CacheStore cacheStore;



    /**
     * Clears the tab's new-items flag and the paging state, then requests the first page. Any tab
     * other than "notification_you" clears the subscription flag. loadingMore is set so the scroll
     * listener cannot start a page load during this request, and canRefresh stays false until the
     * response resets it.
     */
    public void resetAndLoad() {
        String key = "notification_you".equals(notificationTab) ? PreferenceUtil.KEY_YOU_TAB_NEW : PreferenceUtil.KEY_SUBSCRIPTION_TAB_NEW;
        PreferenceUtil.getPreferences(this.activity).edit().putBoolean(key, false).commit();
        canRefresh = false;
        feedId = "";
        noMoreData = false;
        loadingMore = true;
        loadNotifications("");
    }

    @Override
    public final void enableSwipeRefresh() {
        this.swipeRefreshLayout.setEnabled(true);
        if (pendingTouch) {
            pendingTouch = false;
            // Dispatch a synthetic down event to the refresh layout.
            long uptimeMillis = SystemClock.uptimeMillis();
            // Action 0 is a down event at (0,0). A touch that arrived while refresh was off is
            // replaced by this fresh start once refresh is back on.
            MotionEvent event = MotionEvent.obtain(uptimeMillis, uptimeMillis, 0, 0.0F, 0.0F, 0);
            swipeRefreshLayout.onTouchEvent(event);
            // The event came from obtain, so it is returned to the pool after use.
            event.recycle();
        }

    }

    /**
     * Requests one page of 20 items, using one endpoint for "notification_you" and another for
     * every other tab, and appends the cursor only when it is non-empty. For example, after a page
     * that ended with feed id "c", a load-more asks for feed_id=c&per_page=20.
     */
    public final void loadNotifications(final String requestedFeedId) {

        String url;
        if ("notification_you".equals(this.notificationTab)) {
            url = UrlBuilder.buildUrl(activity, "https://apis.forum-app.example/api/notification/me/list");
            if (requestedFeedId != null && !"".equals(requestedFeedId)) {
                url = url + "&feed_id=" + requestedFeedId;
            }

            url = url + "&per_page=" + 20;
        } else {
            url = UrlBuilder.buildUrl(activity, "https://apis.forum-app.example/api/notification/sub/list");
            if (requestedFeedId != null && !"".equals(requestedFeedId)) {
                url = url + "&feed_id=" + requestedFeedId;
            }

            url = url + "&per_page=" + 20;
        }

        apiClient.fetchNotification(url, new NotificationCallback() {
            public final void onNotification(Notification n) {
                // A response whose cursor no longer matches the current one belongs to a request
                // made before a reload, so it is dropped.
                if (requestedFeedId != null && !requestedFeedId.equals(NotificationFragment.this.feedId)) {
                    return;
                }
                // Indicators are cleared and both guards reset before the body is read, so even an
                // empty or null response lets the user refresh and scroll again.
                NotificationFragment.this.adapter.hideFullScreenLoading();
                NotificationFragment.this.loadingMore = false;
                NotificationFragment.this.canRefresh = true;
                NotificationFragment.this.swipeRefreshLayout.setRefreshing(false);
                NotificationFragment.this.adapter.hideTapatalkLoading();
                if (n != null) {
                    // A load-more response sets this false, so saveCache leaves the cached first
                    // page as it is.
                    isFirstPage = "".equals(requestedFeedId);
                    NotificationFragment.this.notification = n;
                    // The total badge count is stored and the app badge updated on every response,
                    // whichever page it came with.
                    PreferenceUtil.getPreferences(NotificationFragment.this.activity).edit().putInt("notification_badgenumber", NotificationFragment.this.notification.getTotalBadgeNumber()).apply();
                    AppUtil.updateAppBadge();
                    // An empty cursor marks a first-page load, so old rows, including rows
                    // restored from cache, are replaced rather than appended to.
                    if ("".equals(NotificationFragment.this.feedId)) {
                        NotificationFragment.this.adapter.getItems().clear();
                    }

                    if (NotificationFragment.this.notification.getNotificationDatas().size() > 0) {
                        NotificationFragment.this.recyclerView.setVisibility(View.VISIBLE);
                        NotificationFragment.this.adapter.getItems().addAll(NotificationFragment.this.notification.getNotificationDatas());
                        // The cursor moves to the last item of this page: items with feed ids a,
                        // b, c set it to c for the next request.
                        NotificationFragment.this.feedId = NotificationFragment.this.notification != null && NotificationFragment.this.notification.getNotificationDatas() != null && NotificationFragment.this.notification.getNotificationDatas().size() > 0 ? NotificationFragment.this.notification.getNotificationDatas().get(NotificationFragment.this.notification.getNotificationDatas().size() - 1).getFeedId() : "";
                    } else {
                        // An empty first page shows the empty-tab message; an empty later page
                        // only stops further paging.
                        if ("".equals(NotificationFragment.this.feedId)) {
                            NotificationFragment.this.loadDefaultTab();
                        }
                        NotificationFragment.this.noMoreData = true;
                    }
                } else {
                    // A null response also ends paging. On the first page it shows the empty-tab
                    // message, and setting isFirstPage to false keeps the cache untouched.
                    isFirstPage = false;

                    if ("".equals(NotificationFragment.this.feedId)) {
                        NotificationFragment.this.loadDefaultTab();
                    }

                    NotificationFragment.this.noMoreData = true;
                }

                // saveCache also calls notifyDataSetChanged, which is what makes the list changes
                // above visible.
                saveCache();
            }
        });
    }

    @Override
    public final void disableSwipeRefresh() {
        this.swipeRefreshLayout.setEnabled(false);
        pendingTouch = true;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity == null) {
            this.activity = (AccountEntryActivity) getActivity();
        }
        this.activity.setAccountEntryCallback(this);
        cacheStore = new CacheStore(this.activity);
        this.apiClient = new NotificationAction(this.activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            // Padding is re-read from resources after a configuration change, so it follows the
            // new configuration's dimension value.
            int lrMargin = (int) this.getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(lrMargin, 0, lrMargin, 0);
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notificationtab_layout, container, false);
        this.swipeRefreshLayout = (MultiSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.notification_recyclerview);
        return rootView;
    }

    public void onDestroy() {
        super.onDestroy();
        this.refreshRequested = false;
    }

    @Override
    public void onEvent(EventMessage event) {
        if (event == null) {
            return;
        }
        boolean updateData = "com.tapatalk.fiatforumcom|update_notificationdata".equals(event.getEventName());
        boolean removeData = "com.tapatalk.fiatforumcom|remove_notificationdata".equals(event.getEventName());
        if (updateData || removeData) {
            NotificationData updatednotificationData = (NotificationData) event.getData("notification_data");
            if(updatednotificationData==null) return;
            for (Object d :adapter.getItems()){
                // A row matches only when both its feed id and its forum id are equal to the
                // event's; only the first match is handled.
                if(d instanceof NotificationData && ((NotificationData) d).getFeedId().equals(updatednotificationData.getFeedId())
                        && ((NotificationData) d).getForumId().equals(updatednotificationData.getForumId())){
                    // The index is taken before removal so that an update can put the new item
                    // back in the same slot: a match at index 3 is removed and its replacement
                    // inserted at 3.
                    int updatedposition = adapter.getItems().indexOf(d);
                    adapter.getItems().remove(d);
                    if (updateData) {
                        adapter.getItems().add(updatedposition, updatednotificationData);
                        adapter.notifyItemChanged(updatedposition);
                    }else if(removeData ){
                        adapter.notifyItemRemoved(updatedposition);
                    }

                    // Returning right after changing the list ends the for-each loop, which would
                    // otherwise throw ConcurrentModificationException on its next step.
                    return;
                }
            }

        }
        // Other events, and update or remove events with no matching row, go to the base fragment.
        super.onEvent(event);
    }

    public void onPause() {
        super.onPause();
    }

    public void onRefresh() {
        // While a reset request is still pending the pull is ignored, and the spinner is turned on
        // only for an accepted refresh.
        if (canRefresh) {
            resetAndLoad();
            this.swipeRefreshLayout.setRefreshing(true);
        }

    }

    public final void setupRecyclerView() {
        this.layoutManager = new CustomizeLinearLayoutManager(activity);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.addItemDecoration(new ListItemDecoration(true));
        this.recyclerView.setAdapter(adapter);
        dialogs = new NotificationHandler(activity);
        dialogs.setAdapter(adapter);
        adapter.setItemListener(new NotificationItemListener() {
            public final void onItemClick(NotificationData data, int position) {
                // The forum is looked up by id and attached when found, so the handler can use it;
                // with no match the item is passed on without one.
                TapatalkForum tf = forumLoader.getForumById(activity, data.getForumId());
                if (tf != null) {
                    data.setTapatalkForum(tf);
                }
                dialogs.handleNotificationClick(data);
            }

            public final void onItemLongClick(NotificationData data, String feedType, int position) {
                TapatalkForum tf = forumLoader.getForumById(activity, data.getForumId());
                if (tf != null) {
                    data.setTapatalkForum(tf);
                }
                // The flag tells the dialog whether the row came from the "notification_message"
                // feed.
                dialogs.createActionDialog(data, "notification_message".equals(feedType)).show();
            }
        });
        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setOnRefreshListener(this);
            int offStart = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_start_margin_notificationtab);
            int offEnd = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_end_margin_notificationtab);
            int mHeaderViewHeight = activity.getHeaderViewHeight();
            // The spinner is placed below the header: a 150-pixel header with a 20-pixel start
            // margin puts its start at 170.
            this.swipeRefreshLayout.setProgressViewOffset(false, mHeaderViewHeight + offStart,
                    mHeaderViewHeight + offEnd);
            this.swipeRefreshLayout.setColorSchemeResources(ThemeUtil.getRefreshColorSchemes());
            this.swipeRefreshLayout.setCanChildScrollUp(new CanChildScrollUpCallback() {
                public final boolean canChildScrollUp() {
                    // With no items the list reports that it cannot scroll up, so pull-to-refresh
                    // works on an empty tab. Otherwise, direction -1 asks whether the list can
                    // still scroll toward the top.
                    if (NotificationFragment.this.adapter.getItemCount() == 0) {
                        return false;
                    } else {
                        return ViewCompat.canScrollVertically(NotificationFragment.this.recyclerView, -1);
                    }
                }
            });
        }
    }

    /**
     * Shows the empty-tab message, but only when the activity is set and the adapter has no items.
     * The subscription tab gets its own message, and every other tab gets the "you" message.
     */
    public final void loadDefaultTab() {
        if (activity == null) {
            return;
        } else {
            if (this.adapter != null && this.adapter.getItems().size() > 0) {
                return;
            }

            if ("notification_subscription".equals(this.notificationTab)) {
                this.adapter.showFeedMessage("home_notification_sub_tab");
            } else {
                this.adapter.showFeedMessage("home_notification_you_tab");
            }

        }
    }

    public final void addScrollListener() {
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            // The page number is ignored because paging uses feedId. The guards skip the call
            // while a request runs or after the last page. loadingMore is set before the request
            // so that repeated scroll events do not start duplicates.
            public void onLoadMore(int page) {
                if (!NotificationFragment.this.noMoreData && !NotificationFragment.this.loadingMore) {
                    NotificationFragment.this.adapter.showTapatalkLoading();
                    loadingMore = true;
                    NotificationFragment.this.loadNotifications(feedId);
                }

            }
        });
    }

    /**
     * Starts a full reload with a loading indicator that fits the list: full-screen when the list
     * is empty, the swipe spinner otherwise. Without a network it stops the spinner and makes no
     * request.
     */
    public final void refreshData() {

        if (this.adapter.getItemCount() == 0) {
            this.adapter.showFullScreenLoading();
            swipeRefreshLayout.setRefreshing(false);
        } else {
            this.adapter.hideFullScreenLoading();
            swipeRefreshLayout.setRefreshing(true);
        }

        this.refreshRequested = true;
        if (NetworkConfig.isNetworkAvailable(TapatalkApp.getInstance())) {
            this.resetAndLoad();
        } else if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Changes only the local unread flags. saveCache then redraws the list and, if the last
     * response was a first page, stores the change.
     */
    protected final void markAllRead() {
        if (adapter != null) {
            Iterator iterator = adapter.getItems().iterator();

            while (iterator.hasNext()) {
                Object o = iterator.next();
                if (o instanceof NotificationData) {
                    ((NotificationData) o).setUnread(false);
                }
            }
            saveCache();
        }
    }
    /**
     * Builds this tab's cache key from the user id: user 42 on the subscription tab gives
     * subscriptionCacheKey followed by 42, and other tabs use the "you" prefix. A non-empty cached
     * list replaces the current items; a null or empty one leaves them as they are.
     */
    public final void loadFromCache() {
        int userId = UserSession.getInstance().getUserId();
        if ("notification_subscription".equals(notificationTab)) {
            latestFeedId = subscriptionCacheKey + userId;
        } else {
            latestFeedId = youCacheKey + userId;
        }
        cacheStore.loadList(latestFeedId, new CacheLoadCallback() {
            public void onLoaded(List list) {
                if (list == null) {
                    return;
                }
                if (list.size() <= 0) {
                    return;
                }
                // Marks the list as just read from cache, so the saveCache below does not write it
                // back.
                hasNewData = true;
                adapter.getItems().clear();
                adapter.getItems().addAll(list);
                adapter.hideFullScreenLoading();
                saveCache();
            }
        });
    }
    public final void saveCache() {
        // Writes only when the latest response was a first page. An empty list removes the cache
        // entry, and a list not just loaded from cache is saved whole.
        if (this.isFirstPage) {
            try {
                if (adapter.getItems().size() <= 0) {
                    hasNewData = false;
                    CacheManager.getInstance(activity).remove(latestFeedId);
                } else {
                    if (!this.hasNewData) {
                        ArrayList<Object> cacheList = adapter.getItems();
                        cacheStore.saveList(latestFeedId, cacheList);
                    } else {
                        hasNewData = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The flag is cleared on every path, so it can affect at most the next call.
        hasNewData = false;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }
}
