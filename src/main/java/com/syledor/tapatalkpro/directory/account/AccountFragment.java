/*
 * Shows the user's followed forums, interest tags and chat rooms in an expandable, drag-sortable
 * RecyclerView and applies edits to that list. Setup waits until the view exists
 * (onActivityCreated) and the fragment is visible. It then wires FollowingListModel as the data, a
 * FavForumAdapter wrapped by the expandable and drag-drop managers, and listener objects that call
 * back into the fragment. Each load runs CacheStore.sortForums on an IO thread and hands the
 * result to RefreshAction on the main thread. Moves and removals renumber the items through
 * SortOrderObservable and persist the order with InterestOrderUpdater, and the host intent can ask
 * for a notification mute dialog during setup.
 */
package com.syledor.tapatalkpro.directory.account;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.InterestOrderUpdater;
import com.syledor.tapatalkpro.action.InterestTagManager;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagLoader;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.PushNotification;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity;
import com.syledor.tapatalkpro.forumlist.ChatThreads;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;
import com.syledor.tapatalkpro.util.CacheStore;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeColorUtil;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;
import com.syledor.tapatalkpro.util.tk.ThemeUtil;
import com.syledor.tapatalkpro.view.GridSpacingDecoration;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

public final class AccountFragment extends BaseLifecycleFragment implements ForumListCallback {
    /**
     * Package-visible so UnsubscribeClickListener can notify it of child removals; null before
     * setup and after onDestroyView.
     */
    RecyclerViewExpandableItemManager expandableItemManager;
    private RecyclerViewDragDropManager dragDropManager;

    /**
     * Only created by the grid branch of onConfigurationChanged; setup removes any existing one,
     * and its header count must follow the model's header count.
     */
    GridSpacingDecoration itemDecoration;
    /**
     * Public and package-visible because RefreshAction toggles its visibility; nulled in
     * onDestroyView.
     */
    public RecyclerView recyclerView;
    private View rootView;

    /**
     * The manager currently installed on the list; onConfigurationChanged recomputes grid spacing
     * only when it is a GridLayoutManager.
     */
    private RecyclerView.LayoutManager layoutManager;
    private GridLayoutManager gridLayoutManager;
    private CustomizeLinearLayoutManager linearLayoutManager;

    /**
     * Hidden by RefreshAction once the first sorted result arrives.
     */
    View loadingView;

    /**
     * Inflated lazily from a ViewStub the first time the list becomes empty; stays null until
     * then, and RefreshAction hides it again when data returns.
     */
    View noDataView;
    View sectionTitle;

    private View sectionTitleAction;

    private RecyclerView.Adapter wrappedAdapter;

    public FavForumAdapter adapter;

    /**
     * Created in onActivityCreated before setup can run, because loadForums needs it; closed in
     * onDestroy.
     */
    private CacheStore forumSorter;
    FollowingListModel dataManager;
    /**
     * Set by newInstance; after the system recreates the fragment this field is null and
     * onActivityCreated falls back to getActivity().
     */
    BaseActivity activity = null;


    private ForumManager forumStore = new ForumManager();

    /**
     * Set from newInstance and by the sync-result event.
     */
    private boolean shouldSync = false;
    /**
     * Set in onActivityCreated; setup does nothing until it is true.
     */
    private boolean viewCreated = false;
    /**
     * Set once by setup, which makes later setup calls return early and lets loadForums run.
     */
    private boolean initialized = false;
    /**
     * Cleared by each loadForums and set by the login-status event, so the next time the fragment
     * becomes visible it reloads.
     */
    private boolean needsRefresh = true;

    /**
     * When true, the next loadForums passes null instead of the current list to sortForums; reset
     * right after that call.
     */
    private boolean forceRefresh = false;

    private boolean showMuteDialog = false;

    /**
     * No arguments bundle is used, so the activity and sync flag live only in fields and are lost
     * if the system recreates the fragment.
     */
    public static AccountFragment newInstance(BaseActivity activity, boolean sync) {
        AccountFragment fragment = new AccountFragment();
        fragment.activity = activity;
        fragment.shouldSync = sync;
        return fragment;
    }

    /**
     * Called by ForumListAction after renumbering and by RefreshAction when a refresh was
     * requested.
     */
    void saveForumOrder(final List<? extends ForumListItem> forumList) {
        InterestOrderUpdater updater = new InterestOrderUpdater(activity);
        updater.updateOrder(forumList);
    }

    /**
     * Returns false when there is no item or the item is a forum created on the device; otherwise
     * returns true even if showing the dialog throws, since that exception is swallowed.
     * SectionActionClickListener calls it with (0, 16), so the dialog gets the string
     * "header_edit" instead of a list item.
     */
    boolean showItemMenu(View view, int groupMenuPosition, int childPosition) {
        Object item;
        // child position 16 marks the header edit button
        if (childPosition == 16) {
            item = "header_edit";
        } else {
            item = adapter.getGroupItem(groupMenuPosition);
        }
        if (item == null) {
            return false;
        } else if (item instanceof TapatalkForum && ((TapatalkForum) item).isLocalCreatedForum()) {
            return false;
        } else {
            try {
                ForumMenuDialog.newInstance(activity, item, groupMenuPosition, AccountFragment.this, view)
                        .show(getFragmentManager(), "dialog");
            } catch (Exception ignored) {
            }
            return true;
        }

    }

    void showSubforumMenu(View view, int groupPosition, int childPosition) { showUnsubscribeSubforumDialog(view, groupPosition, childPosition); }

    /**
     * The group must be a TapatalkForum and the child a Subforum, or the casts throw;
     * concatenating with "" turns a null subforum name into the text "null". Only the yes button
     * acts, through UnsubscribeClickListener.
     */
    void showUnsubscribeSubforumDialog(View view, int groupPosition, int childPosition) {
        TapatalkForum forum = (TapatalkForum) dataManager.getItem(groupPosition);
        Subforum subforum = (Subforum) dataManager.getChildItem(groupPosition, childPosition);
        new AlertDialog.Builder(activity).setTitle("" + subforum.getName())
                .setMessage(activity.getString(R.string.ForumMenuAdapter_topic_menu_unsubscribe) + "?")
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, new UnsubscribeClickListener(this, forum, subforum))
                .create().show();
    }

    public static void trackFollowingViewed() {
        TapatalkTracker.getInstance().trackSimpleEvent("Viewed Following View");
    }

    /**
     * Safe to call repeatedly: it returns until the view exists and runs its body once. The
     * expandable wrapper is made first and the drag-drop wrapper goes around it; the outer wrapper
     * is what the RecyclerView receives, and both managers attach after the adapter is set.
     */
    private void setup() {
        if (initialized) {
            return;
        }
        if (!viewCreated) {
            return;
        }
        initialized = true;

        expandableItemManager = new RecyclerViewExpandableItemManager(null);
        dragDropManager = new RecyclerViewDragDropManager();
        dataManager = new FollowingListModel(null, activity);
        // The footer row is shown only when hosted by AccountEntryActivity.
        dataManager.setFooterVisible(activity instanceof AccountEntryActivity);

        adapter = new FavForumAdapter(activity, dataManager, expandableItemManager);
        if (linearLayoutManager == null) {
            linearLayoutManager = new CustomizeLinearLayoutManager(activity);
        }
        RecyclerView.LayoutManager layoutManager1 = linearLayoutManager;
        layoutManager = layoutManager1;
        recyclerView.setLayoutManager(layoutManager1);

        adapter.setSubforumsVisible(true);
        adapter.setLayoutManager(layoutManager);
        // Runs right after the adapter exists because hideFavTip notifies it when it removes the
        // header row.
        hideFavTip();

        dragDropManager.setDragStartItemAnimationDuration(0);
        dragDropManager.setDraggingItemScale(1.05f);
        dragDropManager.setDraggingItemAlpha(0.95f);

        // Drops item animations so drag and expand changes redraw immediately.
        recyclerView.setItemAnimator(null);

        //Remove the decoration if it already exists
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
            itemDecoration = null;
        }
        adapter.setClickListener(new ForumItemClickListener(activity, AccountFragment.this));
        adapter.setLongClickListener(new ForumItemLongClickListener(activity, AccountFragment.this));
        adapter.setChildClickListener(new SubforumClickListener(activity, this));
        adapter.setChildLongClickListener(new ForumItemTouchListener(activity, this));
        adapter.setMoveListener(new WeakActivityHolder(activity, this));

        wrappedAdapter = expandableItemManager.createWrappedAdapter(adapter);
        wrappedAdapter = dragDropManager.createWrappedAdapter(wrappedAdapter);

        recyclerView.setAdapter(wrappedAdapter);
        expandableItemManager.attachRecyclerView(recyclerView);
        dragDropManager.attachRecyclerView(recyclerView);

        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setMoveDuration(0);
        }

        sectionTitleAction.setOnClickListener(new SectionActionClickListener(this));
        if (sectionTitleAction instanceof ImageView) {
            ((ImageView) sectionTitleAction).setImageResource(ThemeUtil.selectByTheme(activity, R.drawable.favforum_edit_icon, R.drawable.favforum_edit_icon_dark));
        }

        // initialized is already true here, so this first load is not skipped.
        loadForums(false);

        // The remaining steps run only when the launching intent carries showMuteDialog, i.e. the
        // screen was opened from a push notification.
        showMuteDialog = activity.getIntent().getBooleanExtra("showMuteDialog", false);
        if (showMuteDialog) {
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears the originating notification (id 0 when the extra is missing) and deletes its
            // stored record if one was passed.
            manager.cancel(activity.getIntent().getIntExtra("push_notification_id", 0));
            PushNotification pushNotification = (PushNotification) activity.getIntent().getSerializableExtra("pushnotification");
            if (pushNotification != null) {
                DaoManager.getPushNotificationDao().delete(pushNotification);
            }
            String type = activity.getIntent().getStringExtra("notificationType");
            String subForumId = activity.getIntent().getStringExtra("notification_sub_fid");
            String forumId = activity.getIntent().getStringExtra("notification_forum_id");
            String topicId = activity.getIntent().getStringExtra("notification_topic_id");
            String usernameStr = activity.getIntent().getStringExtra("username");
            TapatalkForum tapatalkForum = forumStore.getForumById(activity, forumId);
            String topicTitle = activity.getIntent().getStringExtra("notification_topic_title");
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            String subforumName = "";
            // New-topic pushes need a subforum id: without one the error dialog shows; without a
            // resolvable subforum name no dialog appears at all.
            if (("newtopic".equals(type) || "guest_newtopic".equals(type))) {
                if (StringUtils.isEmpty(subForumId)) {
                    showUnsubscribeError();
                    return;
                }
                if (tapatalkForum != null) {
                    subforumName = tapatalkForum.getSubscrebeSubForumNameBySFid(subForumId);
                }
                usernameStr = getString(R.string.mute_confirm);
                if (StringUtils.isEmpty(subforumName)) return;
                String title = "";
                title = title + (StringUtils.isEmpty(subforumName) ? getString(R.string.mute_subforum_default_str) : subforumName);
                builder.setTitle(title);
            } else if ("sub".equals(type)) {
                usernameStr = getString(R.string.mute_confirm);
                if (StringUtils.isEmpty(topicTitle)) return;
                String topicTitlett = "";
                topicTitlett = topicTitlett + topicTitle;
                builder.setTitle(topicTitlett);
            } else if ("top_topic".equals(type)) {
                usernameStr = getString(R.string.push_setting_unsubscribe_daily_pick);
            } else if ("follows_tt_topic".equals(type) || "follows_topic".equals(type)) {
                // the username stays as the message
            } else {
                // Unknown types get an empty message, and the mute button then does nothing for
                // them in MuteConfirmClickListener.
                usernameStr = "";
            }

            builder.setMessage(usernameStr).setPositiveButton(getString(R.string.notification_settings_mute), new MuteConfirmClickListener(this, type, tapatalkForum, subForumId, topicId))
                    .setNegativeButton(getString(R.string.cancel), new CancelClickListener(this));
            AlertDialog dialog = builder.create();
            // Touching outside does not close the dialog, so the user has to choose Mute or
            // Cancel.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * If the tip header is showing, hides it, removes adapter row 0 and keeps the decoration's
     * header count in step (0 in FollowingGroupsActivity). It always resets the stored tip counter
     * to 0.
     */
    final void hideFavTip() {
        if (dataManager.isHeaderVisible()) {
            dataManager.setHeaderVisible(false);
            adapter.notifyItemRemoved(0);
            if (itemDecoration != null) {
                boolean isGroupingEnabled = activity instanceof FollowingGroupsActivity;
                itemDecoration.setHeaderCount(isGroupingEnabled ? 0 : dataManager.getHeaderCount());
            }
        }
        PreferenceUtil.getSharedPreferences(activity).edit()
                .putInt("favforum_list_tip_times", 0)
                .apply();
    }

    /**
     * Renumbers and persists the order on an IO thread, tied to the activity lifecycle; the
     * backend is told the new order by ForumListAction.
     */
    private void saveSortOrder() {
        // There is no observeOn, so ForumListAction also runs on the IO thread; the lifecycle
        // binding drops the result if the activity ends first.
        Observable.create(
                new SortOrderObservable(this),
                Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .compose(activity.bindToLifecycle())
                .subscribe(new ForumListAction(this));
    }

    /**
     * Any exception from show is swallowed, in which case no dialog appears.
     */
    final void showUnsubscribeError() {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.following_unsubscribe_error_messge))
                .setPositiveButton(R.string.agree, new ErrorDialogClickListener(this)).create();
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    public final void bindForum(final TapatalkForum tf, int fromPosition) {
        // Adapter positions include header rows, so the header count is subtracted to get the list
        // index; e.g. with 1 header, fromPosition 3 moves forums[2] to the front before
        // renumbering.
        int firstIndex = fromPosition - dataManager.getHeaderCount();
        dataManager.getForums().remove(firstIndex);
        dataManager.getForums().add(0, tf);
        adapter.notifyDataSetChanged();
        expandableItemManager.expandAll();
        saveSortOrder();
    }

    @Override
    public final void bindForumFooter(TapatalkForum tf, int fromPosition) {
        // Same index conversion as bindForum, but the forum is moved to the end of the list.
        int firstIndex = fromPosition - dataManager.getHeaderCount();
        dataManager.getForums().remove(firstIndex);
        dataManager.getForums().add(tf);
        adapter.notifyDataSetChanged();
        expandableItemManager.expandAll();
        saveSortOrder();
    }

    @Override
    public final void bindView(ForumListItem forumListItem, int position, View footerView) {
        // Removes the item first so the renumbering in saveSortOrder covers only the remaining
        // items.
        handleItemClick(forumListItem, position, footerView);
        saveSortOrder();
    }

    @Override
    public final void bindItem(Object item, int position, View view) {
        TapatalkForum tapatalkForum = (TapatalkForum) item;
        // Toggles the group and records a per-forum expanded flag in preferences, keyed by forum
        // id.
        if (expandableItemManager.isGroupExpanded(position)) {
            expandableItemManager.collapseGroup(position);
            PreferenceUtil.setForumExpanded(activity, tapatalkForum.getId(), true);
        } else {
            expandableItemManager.expandGroup(position);
            PreferenceUtil.setForumExpanded(activity, tapatalkForum.getId(), false);
        }
    }

    /**
     * Does nothing before setup. The result goes to RefreshAction on the main thread and is
     * dropped once the fragment's lifecycle ends; getForums() must return an ArrayList here, since
     * clone() is called on it.
     */
    public final void loadForums(boolean refreshList) {
        if (!initialized) {
            return;
        }
        this.needsRefresh = false;
        List<TapatalkForum> cache = forceRefresh ? null : ((List<TapatalkForum>) dataManager.getForums().clone());
        forumSorter.sortForums(cache)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new RefreshAction(this, refreshList));
        // Reset after subscribing, so a forced refresh affects only this one call.
        this.forceRefresh = false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition) {
        // Children can be selected only while their group is expanded.
        return expandableItemManager.isGroupExpanded(groupPosition);
    }

    @Override
    public final boolean isGroupSelectable(int groupPosition) {
        // True only for the first forum after the headers; e.g. with 1 header only position 1
        // qualifies.
        return groupPosition - dataManager.getHeaderCount() == 0;
    }

    @Override
    public final boolean isChildDraggable(int groupPosition) {
        // True only for the last forum; e.g. with 1 header and 5 forums only position 5 qualifies.
        return groupPosition - dataManager.getHeaderCount() == dataManager.getForums().size() - 1;
    }

    @Override
    public final boolean isGroupExpandable(int groupPosition) {
        return adapter.hasChildren(groupPosition);
    }

    @Override
    public final void onDataChanged() {
        // Opens the search container with argument 1.
        TKSearchContainerActivity.start(activity, 1);
    }

    /**
     * Persists the adapter's current group order, unlike saveForumOrder, which takes the list from
     * its caller.
     */
    public final void saveCurrentOrder() {
        ArrayList<ForumListItem> groups = adapter.getGroups();
        InterestOrderUpdater updater = new InterestOrderUpdater(activity);
        updater.updateOrder(groups);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
        // The section title is hidden when hosted in FollowingGroupsActivity.
        if (activity instanceof FollowingGroupsActivity) {
            sectionTitle.setVisibility(View.GONE);
        }
        viewCreated = true;
        forumSorter = new CacheStore(activity);
        boolean canReloadData = getUserVisibleHint();
        // If the fragment is not yet visible, setup runs later from setUserVisibleHint.
        if (canReloadData) {
            setup();
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!initialized) {
                setup();
            } else if (needsRefresh) {
                loadForums(false);
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the horizontal margin to the root view. For a grid layout it rereads the
        // column count from resources, makes header rows span full width, creates the spacing
        // decoration once and refreshes its settings.
        super.onConfigurationChanged(newConfig);
        if (rootView != null) {
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            rootView.setPadding(padding, 0, padding, 0);
        }
        if (layoutManager instanceof GridLayoutManager) {
            activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();

            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            // Gap between grid cells: 12dp converted to pixels.
            int spacing = StringUtils.dpToPx(activity, 12.0f);
            int spanCount = getResources().getInteger(R.integer.favforum_columns);
            gridLayoutManager.setSpanSizeLookup(new SpanSizeLookup(this, spanCount));
            gridLayoutManager.setSpanCount(spanCount);
            if (itemDecoration == null) {
                itemDecoration = new GridSpacingDecoration();
                recyclerView.addItemDecoration(itemDecoration);
            }
            itemDecoration.setSpanCount(spanCount);
            itemDecoration.setSpacing(spacing);
            boolean isGroupingEnabled = activity instanceof FollowingGroupsActivity;
            itemDecoration.setHeaderCount(isGroupingEnabled ? 0 : dataManager.getHeaderCount());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRet = inflater.inflate(R.layout.account_layout, container, false);
        rootView = viewRet;
        recyclerView = (RecyclerView) viewRet.findViewById(R.id.account_list_lv);
        loadingView = viewRet.findViewById(R.id.account_loading);
        sectionTitle = viewRet.findViewById(R.id.section_title);
        sectionTitleAction = viewRet.findViewById(R.id.section_title_action);
        return viewRet;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        KeyboardUtils.hideKeyboard(getActivity(), recyclerView);
        // Reloads on every resume once setup has run.
        if (initialized && viewCreated) {
            loadForums(false);
        }
    }

    @Override
    public final void onDestroy() {
        if (forumSorter != null) {
            forumSorter.close();
        }
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        if (expandableItemManager != null) {
            expandableItemManager.release();
            expandableItemManager = null;
        }
        if (dragDropManager != null) {
            dragDropManager.release();
            dragDropManager = null;
        }

        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }

        adapter = null;
        super.onDestroyView();
    }

    @Override
    public final void onEvent(EventMessage msg) {
        switch (msg.getEventName()) {
            case "com.tapatalk.fiatforumcom|update_forum_list":
                loadForums(true);
                break;
            case "com.tapatalk.fiatforumcom|_update_forum_list_sort_type":
                forceRefresh = true;
                loadForums(true);
                break;
            case "com.tapatalk.fiatforumcom|update_forum_login_status":
                needsRefresh = true;
                loadForums(true);
                break;
            case "com.tapatalk.fiatforumcom|au_get_info_action_result":
                boolean needCheckSyncResult = msg.getBoolean("should_sync");
                shouldSync = true;
                loadForums(needCheckSyncResult);
                break;
        }
    }

    /**
     * Removes the group from the adapter. If the total count drops to 0, it shows the lazily
     * inflated empty view and hides the list and section title. Then it unfollows by type: an
     * interest tag is unsubscribed, a chat room is queued, and a forum's expanded flag is cleared
     * (unless it was created on the device) before ForumUnfollowAction runs on the IO thread with
     * its results ignored.
     */
    public final void handleItemClick(ForumListItem forumListItem, int position, View view) {
        adapter.removeGroupItem(position, view);
        adapter.notifyDataSetChanged();
        if (dataManager.getTotalCount() <= 1) {
            if (dataManager.getTotalCount() == 0) {
                if (noDataView == null) {
                    ViewStub vs = (ViewStub) getView().findViewById(R.id.account_no_data_vs);
                    noDataView = vs.inflate();
                    ImageView iconView = (ImageView) noDataView.findViewById(R.id.message_icon);
                    TextView tv = (TextView) noDataView.findViewById(R.id.message_text);
                    iconView.setImageResource(R.drawable.empty_group);
                    tv.setText(R.string.no_fav_forums);
                }
                noDataView.setVisibility(View.VISIBLE);
                noDataView.setBackgroundColor(ThemeColorUtil.getBackgroundColor(activity));
                recyclerView.setVisibility(View.GONE);
                sectionTitle.setVisibility(View.GONE);
            }
        }
        if (!(forumListItem instanceof TapatalkForum)) {
            if (forumListItem instanceof InterestTag) {
                InterestTag tag = (InterestTag) forumListItem;
                InterestTagLoader.updateTag(activity, tag);
                InterestTagManager manager = new InterestTagManager(activity);
                manager.unsubscribeTags(tag.getTag());
                InterestTagLoader.updateTag(activity, tag);
            } else if (forumListItem instanceof ChatRoomListBean) {
                ChatThreads.enqueueRoom((ChatRoomListBean) forumListItem);
            }
            return;
        }
        TapatalkForum forum = (TapatalkForum) forumListItem;
        if (!forum.isLocalCreatedForum()) {
            PreferenceUtil.setForumExpanded(activity, forum.getId(), false);
        }
        new ForumUnfollowAction(activity, forum).toObservable()
                .subscribeOn(Schedulers.io())
                .compose(activity.bindToLifecycle())
                .subscribe(Subscribers.<Object>empty());
    }
}
