/*
 * Shows one interest category as an expandable list with a group of child tags and a group of
 * search results. A tap opens a sub-category, a forum or a chat room, and a tap on a result's
 * follow icon acts on that forum or room in place. onCreate wraps the adapter in an
 * expandable-item manager, fills the tag group from the category's child tags and requests the
 * first search page. Helper classes built with this activity reach the adapter and paging state
 * through its package-visible fields.
 */
package com.syledor.tapatalkpro.directory.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.search.ForumSearcher;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.forumlist.ChatThreads;
import com.syledor.tapatalkpro.util.ForumFollowRequest;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.tapatalk.fiatforumcom.R;

public class CategoryActivity extends BaseActivity implements ItemClickListener {

    private InterestTag interestTag;
    private RecyclerView recyclerView;
    /**
     * Package-visible so that CategoryFavoriteSubscriber and CategoryItemDecoration can refresh it
     * or query it through this activity.
     */
    CategoryAdapter adapter;
    private ForumSearcher loader;
    private RecyclerView.OnScrollListener scrollListener;
    LinearLayoutManager layoutManager;

    /**
     * Paging state: page starts at 1 and is the page loadCategory requests, and the flags sit
     * beside it for the helpers built with this activity.
     */
    int page = 1;
    boolean loadingMore = false;
    boolean dataLoaded = false;

    /**
     * The tag travels as a Serializable extra under "category", the key onCreate reads back.
     */
    public static void start(Context context, InterestTag interestTag) {
        Intent intent = new Intent(context, CategoryActivity.class);
        intent.putExtra("category", interestTag);
        context.startActivity(intent);
    }

    /**
     * Requests the current page of forums for this category by its display name and id; results
     * come back through a SearchListFragmentBase callback that holds this activity.
     */
    final void loadCategory() {
        loader.searchForumsPage(interestTag.getTagDisplay(), String.valueOf(interestTag.getId()), page, new SearchListFragmentBase(this, (byte) 0));
    }

    /**
     * Maps a flat row position back to a group and a child by walking the groups in order, then
     * acts on the group's view type. Example: with 3 children in group 0 and 5 in group 1,
     * position 5 misses group 0's range 0..3, so childrenBefore becomes 3; group 1 then spans
     * 4..9, and position 5 gives child 5-4-1 = 0.
     */
    @Override
    public void onItemClick(View view, int position) {
        int groupPosition = -1;
        int childPosition = -1;
        int childrenBefore = 0;
        // each group occupies one header row followed by its children
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            int startIndex = i + childrenBefore;
            int endIndex = startIndex + adapter.getChildCount(i);
            // The range includes the header row at startIndex, so a tap on a header gives child -1
            // and is rejected below.
            if (startIndex <= position && position <= endIndex) {
                groupPosition = i;
                childPosition = position - startIndex - 1;
                break;
            } else {
                childrenBefore = childrenBefore + adapter.getChildCount(i);
            }
        }
        // These checks return when no group matched or the child index falls outside its group, as
        // for header taps.
        if (groupPosition < 0)
            return;
        if (groupPosition > adapter.getGroupCount() - 1)
            return;
        if (childPosition < 0)
            return;
        if (childPosition > adapter.getChildCount(groupPosition) - 1)
            return;

        // Type 1 rows come from the tag group and open a nested CategoryActivity; type 2 rows come
        // from the result group and may be forums or chat rooms.
        switch (adapter.getGroupItemViewType(groupPosition)) {
            case 1:
                InterestTag interestTag = (InterestTag) adapter.getTagGroup().getItems().get(childPosition);
                Intent intent = new Intent(this, CategoryActivity.class);
                intent.putExtra("category", interestTag);
                startActivity(intent);
                break;
            case 2:
                Object data = adapter.getResultGroup().getItems().get(childPosition);
                // A tap on the follow icon acts on the result in place; any other tap opens it.
                if (view.getId() == R.id.follow_icon) {
                    if (data instanceof TapatalkForum) {
                        TapatalkForum tapatalkForum = (TapatalkForum) data;
                        if (tapatalkForum == null) {
                            return;
                        }
                        // The forum is given the "search" channel before the follow request. The
                        // request is bound to this activity's lifecycle, and a true result
                        // refreshes the list.
                        tapatalkForum.setChannel("search");
                        new ForumFollowRequest(CategoryActivity.this).follow(tapatalkForum)
                                .compose(bindToLifecycle())
                                .subscribe(new CategoryFavoriteSubscriber(this));

                    } else if (data instanceof ChatRoomListBean) {
                        ChatRoomListBean chatRoomListBean = (ChatRoomListBean) data;
                        if (chatRoomListBean == null) {
                            return;
                        }

                        BThread thread = DaoCore.a(BThread.class, (Object) chatRoomListBean.getRoomId());
                        Boolean isInRoom = true;
                        // If the room's thread is already active, the room is queued and the flag
                        // set to false; otherwise the room is saved and the flag stays true.
                        if (ChatManager.getInstance().isThreadActive(chatRoomListBean.getRoomId())) {
                            isInRoom = false;
                            ChatThreads.enqueueRoom(chatRoomListBean);
                        } else {
                            ChatThreads.saveRoom(this, chatRoomListBean);
                        }

                        // The flag is applied only when a local thread was found, but the list is
                        // refreshed either way.
                        if (thread != null) {
                            thread.setInRoom(isInRoom);
                            DaoCore.c(thread);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (data instanceof TapatalkForum) {
                        TapatalkForum result = (TapatalkForum) data;
                        // The forum is opened through the object returned by getForumFromAccount,
                        // not the search result itself.
                        TapatalkForum tapatalkForum = TapatalkForum.getForumFromAccount(this, result);
                        tapatalkForum.openTapatalkForum(this);
                    } else if (data instanceof ChatRoomListBean) {
                        ChatRoomListBean chatRoomListBean1 = (ChatRoomListBean) data;
                        // The room is turned into a thread and passed to the chat screen as the
                        // "bthread" extra.
                        BThread thread = ChatThreads.convertRoom(chatRoomListBean1);

                        Intent intent2 = new Intent(this, ChatRoomChatActivity.class);
                        intent2.putExtra("bthread", thread);
                        startActivity(intent2);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The margin is read again here because the dimension can differ between configurations;
        // it pads both sides of the list.
        int margin = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
        recyclerView.setPadding(margin, 0, margin, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // use it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_category_activity);
        // The activity must be started with this extra, because the tag is dereferenced below for
        // the title and the child tags.
        interestTag = (InterestTag) getIntent().getSerializableExtra("category");
        setToolbar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(interestTag.getTagDisplay());
        }
        recyclerView = (RecyclerView) findViewById(R.id.search_list_rv);
        // No saved state is passed, so the groups start from the manager's default expansion
        // state.
        RecyclerViewExpandableItemManager manager = new RecyclerViewExpandableItemManager(null);
        adapter = new CategoryAdapter(this, manager, this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The RecyclerView gets the wrapped adapter, while onItemClick and the decoration still
        // query the raw CategoryAdapter for group and child data.
        RecyclerView.Adapter mWrappedAdapter = manager.createWrappedAdapter(adapter);
        // set the adapter object to the Recyclerview
        recyclerView.setAdapter(mWrappedAdapter);
        recyclerView.setBackgroundColor(ActivityCompat.getColor(this, ThemeSettings.isLightTheme(this) ? R.color.gray_e8 : R.color.dark_bg_color));
        recyclerView.addItemDecoration(new CategoryItemDecoration(this, manager));
        // The child tags fill the tag group at once; search results arrive later through
        // loadCategory.
        adapter.setTags(interestTag.getChildTags());

        loader = new ForumSearcher(this);
        loadCategory();

        // The listener is kept in a field so that onDestroy can remove the same instance.
        scrollListener = new CategoryScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    protected void onDestroy() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
