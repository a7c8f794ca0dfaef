/*
 * Shows a searchable, sectioned list of people who can be added to the chat thread passed to
 * newInstance. Followed users stream in through UserListSubscriber into allUsers, and rebuildList
 * drops ids already in the thread, groups the rest and hands them to the adapter through
 * renderGroups. Typing in the toolbar search field goes through ChatSearchTextWatcher and
 * ChatSearchRunnable, which filter displayedUsers and then query the server. Picking a user, or
 * menu item 563, builds a BUser list for addUsersToRoom. For a "1to1" thread that starts a new
 * thread; for an "invitegroup" thread it sends an invite request.
 */
package com.syledor.tapatalkpro.chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.request.ApiRequest;
import com.syledor.tapatalkpro.directory.follow.FollowUserStore;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;
import com.syledor.tools.net.api.ApiUrls;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ChatAddPeopleFragment extends BaseLifecycleFragment {
    public static final String TAG = ChatInviteFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    ChatRoomInfoActivity activity;
    private LinearLayoutManager layoutManager;
    /**
     * Set by newInstance or restored from the saved state in onActivityCreated; its type string
     * decides which path addUsersToRoom takes.
     */
    BThread thread;
    UserSearchAdapter adapter;
    View searchContainer, clearButton;
    private int pageLimit = 100;

    private UsernameSearcher userSelector;
    private ChatManager chatUserManager;

    /**
     * String forms of user ids already in the thread; rebuildList skips these users, and for
     * "1to1" threads onActivityCreated replaces the list with ids parsed from the thread's entity
     * id.
     */
    private ArrayList<String> existingIds = new ArrayList<>();
    /**
     * Time of the last keystroke in milliseconds, read by ChatSearchRunnable to skip runs that
     * fire while typing continues.
     */
    long lastInputTime = 0;
    /**
     * Section header to users; the LinkedHashMap keeps headers in the order rebuildList first
     * meets them, which becomes the section order on screen.
     */
    LinkedHashMap<String, ArrayList<UserBean>> groupedUsers = new LinkedHashMap<>();
    /**
     * Grows with each list UserListSubscriber receives; it is the source rebuildList regroups
     * from.
     */
    ArrayList<UserBean> allUsers = new ArrayList<>();
    /**
     * Flat list of every entry rebuildList placed in a section, including the per-forum clones;
     * ChatSearchRunnable searches this list locally.
     */
    ArrayList<UserBean> displayedUsers = new ArrayList<>();
    /**
     * Empty means browse mode; UserListSubscriber only adds users while this is empty.
     */
    String searchQuery = "";
    private TextWatcher searchWatcher = new ChatSearchTextWatcher(this);

    /**
     * The thread is stored straight on the field rather than in arguments, so after recreation it
     * comes back only through onSaveInstanceState.
     */
    public static ChatAddPeopleFragment newInstance(BThread thread) {

        ChatAddPeopleFragment chatAddPeopleFragment = new ChatAddPeopleFragment();
        chatAddPeopleFragment.thread = thread;
        return chatAddPeopleFragment;
    }

    /**
     * Clears the adapter, then adds each header followed by its users sorted by UserBean's natural
     * order; the sort works in place, so the lists inside groups are reordered too.
     */
    private void renderGroups(LinkedHashMap<String, ArrayList<UserBean>> groups, boolean isTapaUserGroup) {
        adapter.clear();
        if (groups.size() <= 0)
            return;

        List<String> headers = new ArrayList<>(groups.keySet());

        for (String header : headers) {
            adapter.addSection(header);
            ArrayList<UserBean> userMatchs = groups.get(header);
            Collections.sort(userMatchs);
            for (int i = 0; i < userMatchs.size(); i++)
                adapter.addUser(userMatchs.get(i));
        }
    }


    /**
     * An empty list, or a thread type other than the two handled below, does nothing.
     */
    private void addUsersToRoom(List<BUser> userBeans) {
        if (userBeans.size() == 0)
            return;

        // Members can't be added to a one-to-one thread, so a new thread is created with the full
        // user list and CreateRoomDoneCallback opens it once it exists.
        if ("1to1".equals(thread.getType())) {
            final ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(activity.getResources().getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            chatUserManager.getChatNetwork().createThread(activity, userBeans).done(
                    new CreateRoomDoneCallback(this, progressDialog, userBeans));

        } else if ("invitegroup".equals(thread.getType())) {
            // The search bar is hidden and this screen popped before the request returns;
            // InviteResultCallback reports the outcome through toasts on the activity.
            searchContainer.setVisibility(View.GONE);
            getFragmentManager().popBackStack();

            StringBuilder result = new StringBuilder();
            for (BUser userBean : userBeans) {
                result.append(userBean.getEntityID());
                result.append(",");//,分隔
            }
            // Removes the trailing separator: ids 12 and 34 give "12,34," and then "12,34". The
            // empty-list return above means a comma is always present.
            String uids = result.deleteCharAt(result.lastIndexOf(",")).toString();
            ApiRequest apiRequest = new ApiRequest(activity);
            apiRequest.sendRequest(ApiUrls.getInviteUsersUrl(activity, thread.getEntityID(), uids), new InviteResultCallback(this, userBeans));
        }
    }

    /**
     * Only users with a positive auid can be added; others are ignored. For a "1to1" thread the
     * current members come first, so the new thread holds them plus this user.
     */
    public void addUser(UserBean userBean) {
        if (userBean.getAuid() > 0) {
            int authorUid = userBean.getAuid();

            BUser user = DaoCore.a(BUser.class, "" + authorUid);
            user.setName(userBean.getTapaUsername());
            user.setPictureThumbnail(userBean.getTapaAvatarUrl());

            ArrayList<BUser> targets = new ArrayList<>();
            if ("1to1".equals(thread.getType())) {
                targets.addAll(ChatManager.getInstance().getThreadUsers(thread.getEntityID()));
            }
            targets.add(user);
            addUsersToRoom(targets);
        }
    }

    public void onUserClick(UserBean userBean) { addUser(userBean); }

    public void setExistingIds(ArrayList<String> existingIds) {
        this.existingIds = existingIds;
    }

    /**
     * Each user in allUsers whose id is not in existingIds can appear twice: a user with auid 5
     * and fid 3 in forum "X" goes into "Tapatalk" and, as a clone, into "X", adding two entries to
     * displayedUsers.
     */
    public void rebuildList() {
        adapter.clear();
        displayedUsers.clear();
        groupedUsers.clear();

        if (allUsers.size() > 0) {
            ArrayList<UserBean> ls = new ArrayList<>();
            for (int i = 0; i < allUsers.size(); i++) {
                if (existingIds.contains("" + allUsers.get(i).getAuid())) {
                    continue;
                }
                if (allUsers.get(i).getAuid() > 0) {
                    // The "Tapatalk" section is added when the first such user is met, so its
                    // place among forum sections depends on where that user sits in allUsers.
                    if (groupedUsers.get("Tapatalk") == null) {
                        groupedUsers.put("Tapatalk", ls);
                    }
                    allUsers.get(i).setShowInTapatalk(true);
                    ls.add(allUsers.get(i));
                    displayedUsers.add(allUsers.get(i));
                }
                if (allUsers.get(i).getFid() != 0) {
                    // The clone carries the forum flag, so clearing showInTapatalk here leaves the
                    // entry already placed in "Tapatalk" unchanged.
                    UserBean ub = (UserBean) allUsers.get(i).clone();
                    ub.setShowInTapatalk(false);
                    if (groupedUsers.get(ub.getForumName()) != null) {
                        groupedUsers.get(ub.getForumName()).add(ub);
                    } else {
                        ArrayList<UserBean> userBeans = new ArrayList<>();
                        userBeans.add(ub);
                        groupedUsers.put(ub.getForumName(), userBeans);
                    }
                    displayedUsers.add(ub);
                }
            }
            renderGroups(groupedUsers, false);
        }
    }

    @Override
    public void updateBackground() {
        // Before the view exists, or after it is gone, there is nothing to paint.
        if (getView() == null) {
            return;
        }
        if (ThemeSettings.isLightTheme(this.getActivity())) {

            getView().setBackgroundResource(R.color.white_fdfdfe);
        } else {

            getView().setBackgroundResource(R.color.all_black);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation the thread comes from the bundle written in onSaveInstanceState.
        if (savedInstanceState != null) {
            this.thread = (BThread) savedInstanceState.getSerializable("bThreadBean");
        }
        activity = (ChatRoomInfoActivity) getActivity();

        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        userSelector = new UsernameSearcher(activity);
        chatUserManager = ChatManager.getInstance();

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        activity.setToolbar(activity.getToolbar());
        searchContainer = activity.getToolbar().findViewById(R.id.exploresearch_container);
        searchContainer.setVisibility(View.VISIBLE);
        final EditText searchEditText = (EditText) searchContainer.findViewById(R.id.exploresearch_edittext);
        // The text is cleared before the watcher is attached, so this reset does not trigger a
        // search.
        searchEditText.setText("");
        searchEditText.addTextChangedListener(searchWatcher);
        searchEditText.setHint(activity.getString(R.string.search_people));

        clearButton = searchContainer.findViewById(R.id.exploresearch_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });
        clearButton.setVisibility(View.INVISIBLE);

        if ("1to1".equals(thread.getType())) {
            existingIds = ChatManager.parseThreadUserIds(thread.getEntityID());
        }
        userSelector.setExcludedUsernames(existingIds);

        // An adapter kept from an earlier view is reused instead of rebuilt.
        if (adapter == null) {
            adapter = new UserSearchAdapter(activity, this);
        }
        // The loading row is removed by UserListSubscriber on either a result or an error.
        adapter.addLoadingItem();
        recyclerView.setAdapter(adapter);
        // Use the cached followers if there are any, otherwise load them
        FollowUserStore followMemoryCache = new FollowUserStore(activity);
        // The stream is tied to this fragment's lifecycle, does its loading on the io scheduler
        // and delivers results on the main thread, where UserListSubscriber touches the views.
        followMemoryCache.loadCachedFollowers().filter(new NonEmptyListFilter(this)).switchIfEmpty(followMemoryCache.loadFollowUsers(UserSession.getInstance().getUserId(), existingIds)).compose(this.<List<UserBean>>bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new UserListSubscriber(this));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears inherited menu items in group 0, so this screen shows none of them.
        menu.removeGroup(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View contentView = inflater.inflate(R.layout.chat_add_people_layout, container, false);
        recyclerView = ((RecyclerView) contentView.findViewById(R.id.chat_search_user_recylerview));
        recyclerView.addOnScrollListener(new ChatAddPeopleScrollListener(this));
        return contentView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Builds a BUser for every entry in selectedUsers; for a "1to1" thread the existing member
        // ids are added, so the new thread includes them.
        if (item.getItemId() == 563) {
            ArrayList<BUser> targets = new ArrayList<>();
            for (UserBean userBean : selectedUsers) {
                int authorUid = userBean.getAuid();

                BUser user = DaoCore.a(BUser.class, "" + authorUid);
                user.setName(userBean.getTapaUsername());
                user.setPictureThumbnail(userBean.getTapaAvatarUrl());
                targets.add(user);
            }
            if ("1to1".equals(thread.getType())) {
                for (String id : existingIds) {
                    targets.add(DaoCore.a(BUser.class, id));
                }
            }
            addUsersToRoom(targets);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Read by the menu handler when item 563 is chosen.
     */
    private ArrayList<UserBean> selectedUsers = new ArrayList<>();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onActivityCreated can restore the thread, which newInstance stored only on the
        // field.
        outState.putSerializable("bThreadBean", thread);
        outState.putSerializable("exist_ids", existingIds);
    }
}
