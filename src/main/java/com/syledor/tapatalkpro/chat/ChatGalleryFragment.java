/*
 * Shows a chat room's shared images in a three-column grid with swipe-to-refresh and paged
 * loading. loadGallery passes the current page to ChatGalleryFetcher. GalleryLoadCallback then
 * writes the results into items, advances page and clears the loadingMore and refreshing flags.
 * items mixes ChatGalleryItem entries with a "loading" string marker, which is appended while more
 * pages remain. The first load needs onActivityCreated to have run and the fragment to be visible,
 * and loadRequested keeps it to one request. Forum rooms with room option 1 show a tip instead
 * when the user is not logged into that forum. Bus events refresh, prune or clear the grid.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.ChatThreadHelper;
import com.syledor.tools.image.imagedownload.ImageDownloader;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.Map;

public class ChatGalleryFragment extends BaseLifecycleFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "o";
    /**
     * Room whose images are shown. It is set by newInstance and restored from the saved state
     * under "bthread".
     */
    BThread thread;
    Activity activity;
    /**
     * A 4dp gap in pixels. GalleryViewHolder uses it to size each square cell: screen width minus
     * four gaps, divided by three.
     */
    int thumbnailSize;
    c_2 imageOptions;
    SwipeRefreshLayout refreshLayout;
    View noImagesView;
    RecyclerView recyclerView;
    ChatGalleryAdapter adapter;
    View loadingView;
    /**
     * Raw list that holds ChatGalleryItem objects and, at most once, a trailing "loading" string.
     * GalleryLoadCallback fills it; the delete and clear events prune it.
     */
    ArrayList items = new ArrayList();
    /**
     * Next page to request; 1 means the next response replaces items instead of appending.
     * GalleryLoadCallback increments it after each response and onRefresh resets it.
     */
    int page = 1;
    /**
     * While either this flag or refreshing is set, onRefresh will not start another request.
     * GalleryLoadCallback clears both.
     */
    boolean loadingMore = false;
    boolean refreshing = false;
    GridLayoutManager layoutManager;
    /**
     * Value read from FunctionConfig in onActivityCreated. It stays null when no config is
     * available.
     */
    Integer adultScore = null;
    /**
     * Position scrolled back to in onConfigurationChanged.
     */
    int scrollPosition;
    private TapaTalkToChatBean chatBean;
    private ChatGalleryFetcher fetcher;
    private View memberOnlyTips;
    /**
     * Set once a load has been requested, or when the member-only tip is shown. This stops
     * onActivityCreated and setUserVisibleHint from both starting the initial load. onRefresh
     * ignores it.
     */
    private boolean loadRequested;

    /**
     * The thread is stored straight on the field, not in arguments. onSaveInstanceState and
     * onActivityCreated carry it across recreation.
     */
    public static ChatGalleryFragment newInstance(BThread thread) {
        ChatGalleryFragment fragment = new ChatGalleryFragment();
        fragment.thread = thread;
        return fragment;
    }

    /**
     * Marks the initial load as requested and asks for the current page; the result arrives on
     * GalleryLoadCallback. Needs fetcher, which is created in onActivityCreated, and a non-null
     * thread.
     */
    final void loadGallery() {
        loadRequested = true;
        fetcher.loadRoomImages(thread.getEntityID(), page, 18, new GalleryLoadCallback(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On recreation the field set by newInstance is lost, so the thread comes back from the
        // bundle.
        if (savedInstanceState != null) {
            this.thread = (BThread) savedInstanceState.getSerializable("bthread");
        }
        activity = getActivity();
        FunctionConfig config = FunctionConfig.getFunctionConfig(activity);
        if (config != null) {
            adultScore = config.getImageAdultScore();
        }
        refreshLayout.setColorSchemeResources(ThemeUtil.getRefreshColors());
        refreshLayout.setOnRefreshListener(this);
        // Three columns; GallerySpanSizeLookup lets view type 1 span all three.
        layoutManager = new GridLayoutManager(activity, 3);
        layoutManager.setSpanSizeLookup(new GallerySpanSizeLookup(this));
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        thumbnailSize = StringUtils.dpToPx(activity, 4.0f);
        recyclerView.addItemDecoration(new ChatGalleryItemDecoration(this, (byte) 0));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new ChatScrollListener(this, (byte) 0));
        // loadGallery depends on this fetcher, so it must not run before this point.
        fetcher = new ChatGalleryFetcher(activity);

        imageOptions = new d_2()
                .b(true)
                .c(true)
                .d(true)
                .a();

        // For a forum chat room with room option 1 and no login to that forum: show the tip, hide
        // the spinner and set loadRequested so the visibility hint won't load either.
        if (thread != null && ChatThreadHelper.isForumChat(thread.getEntityID()) &&
                !ChatThreadHelper.isLoggedInForum(activity, thread.getEntityID()) && thread.getRoomOption() == 1) {
            memberOnlyTips.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            memberOnlyTips.setOnClickListener(new MemberTipClickListener(this));
            loadRequested = true;
        } else if(!loadRequested && getUserVisibleHint())
            loadGallery();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reattaches the existing adapter and scrolls back to scrollPosition. Nothing happens
        // until the first response has created the adapter.
        if (null != adapter) {
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(scrollPosition);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The settings item (id 0) is added unless the same tip condition as in onActivityCreated
        // holds. The login and logout events call invalidateOptionsMenu so this is checked again.
        if (thread == null || !ChatThreadHelper.isForumChat(thread.getEntityID()) || ChatThreadHelper.isLoggedInForum(activity, thread.getEntityID()) || thread.getRoomOption() != 1) {
            MenuItem setting_it = menu.add(0, 0, 0, getString(R.string.conversation_menu));
            setting_it.setIcon(R.drawable.ic_setting_new);
            setting_it.setShowAsAction(android.support.v4.view.MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks up views. All wiring happens in onActivityCreated, which relies on these
        // fields being set.
        View contentView = inflater.inflate(R.layout.layout_chat_gallery, container, false);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_layout);
        loadingView = contentView.findViewById(R.id.loading);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        noImagesView = contentView.findViewById(R.id.no_images);
        memberOnlyTips = contentView.findViewById(R.id.member_only_tips);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageDownloader.getInstance().release();
    }

    @Override
    public void onEvent(EventMessage event) {
        // Dispatches on the event name. The forum cases compare the event's forumid with the forum
        // id derived from this room's entity id.
        switch (event.getEventName()) {
            case "com.tapatalk.fiatforumcom|refresh_chat_image":
                // Reloads from page 1 unless a request is already in flight.
                onRefresh();
                break;
            case "com.tapatalk.fiatforumcom|delete_chat_image":
                try {
                    String last_msgid = event.getString("last_msgid");
                    String from = event.getString("from");
                    // The message id and the sender name are both required; if either is empty the
                    // event is skipped.
                    if (StringUtils.isEmpty(last_msgid) || StringUtils.isEmpty(from)) {
                        return;
                    }
                    // A delete whose from equals this class's simple name is ignored here.
                    if (!ChatGalleryFragment.class.getSimpleName().equals(from)) {
                        BMessage message = DaoCore.a(BMessage.class, last_msgid);
                        DaoCore.b(message);
                        ChatGalleryItem removeItem = null;
                        // Finds the first gallery entry with that message id, skipping the
                        // "loading" marker. If none matches, removeItem stays null and remove
                        // finds nothing to take out.
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i) instanceof ChatGalleryItem && last_msgid.equals(((ChatGalleryItem) items.get(i)).getMsgId())) {
                                removeItem = (ChatGalleryItem) items.get(i);
                                break;
                            }
                        }
                        items.remove(removeItem);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "clear_chatroom_all_messages":
                try {
                    Map<String, Object> objectMap = event.getDataMap();
                    String threadId = (String) objectMap.get("threadid");
                    // Clearing all messages of this room empties the grid and shows the no-images
                    // view.
                    if (thread.getEntityID().equals(threadId)) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                        noImagesView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "com.tapatalk.fiatforumcom|del_or_logout_forum":
                // Logging out of or deleting this room's forum shows the tip and rebuilds the menu
                // so the settings item is checked again.
                int forumId = event.getInteger("forumid");
                if (forumId == ChatThreadHelper.getForumId(thread.getEntityID())) {
                    activity.invalidateOptionsMenu();
                    memberOnlyTips.setVisibility(View.VISIBLE);
                }
                break;
            case "com.tapatalk.fiatforumcom|login_request":
                // Logging into this room's forum hides the tip, rebuilds the menu and reloads from
                // page 1.
                int loginId = event.getInteger("forumid");
                if (loginId == ChatThreadHelper.getForumId(thread.getEntityID())) {
                    activity.invalidateOptionsMenu();
                    memberOnlyTips.setVisibility(View.GONE);
                    onRefresh();
                }
                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item 0 opens room info with the thread and chatBean and expects a result under request
        // code 1003. Home finishes the host activity.
        switch (item.getItemId()) {
            case 0:
                Intent intent = new Intent(activity, ChatRoomInfoActivity.class);
                intent.putExtra("bthread", thread);
                intent.putExtra("tapachatbean", chatBean);
                intent.putExtra("open", 1);
                startActivityForResult(intent, 1003);
                break;
            case android.R.id.home:
                activity.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // A request in flight takes priority, so the spinner is just stopped. Otherwise page is
        // reset to 1 so GalleryLoadCallback replaces the list instead of appending.
        if (loadingMore || refreshing) {
            refreshLayout.setRefreshing(false);
        } else {
            page = 1;
            refreshing = true;
            refreshLayout.setRefreshing(true);
            loadGallery();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("bthread", thread);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can be called while the fragment has no activity, hence the getActivity check. The first
        // time it becomes visible with an activity and no earlier request, it starts the initial
        // load.
        if(getActivity() != null && !loadRequested && isVisibleToUser)
            loadGallery();
    }
}
