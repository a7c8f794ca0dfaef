/*
 * Shows who is online in a forum as a paged list with pull-to-refresh. Loading runs in two stages.
 * loadPage asks OnlineUsersLoader for a page, and OnlineUsersCallback stores the names in allUsers
 * and calls paginateLocal. paginateLocal picks the slice to show and asks StatisticsHelper for
 * details, which reach the adapter through PeopleLoadCallback. Both callbacks write page, loading,
 * allLoaded and loggedIn directly: loading blocks a second request while one runs, and loggedIn
 * switches later pages to local slicing. Loading happens only for a logged-in user with
 * canWhoOnline or for a guest on a forum allowing it; otherwise a no-permission row appears.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.OnlineUsersLoader;
import com.syledor.tapatalkpro.activity.directory.ics.RefreshableTab;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.MarkAllReadHelper;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.util.StatisticsHelper;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.ActivityListener;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

public final class PeopleOnlineFragment extends RefreshableTab implements AdapterView.OnItemClickListener,
        ActivityListener {

    private View rootView;

    ListView listView;

    public PeopleOnlineAdapter adapter;

    View progressView;

    BaseActivity hostActivity;

    com.syledor.tapatalkpro.activity.forum.home.forumlist.MarkAllReadHelper forumListManager;

    ForumStatus forumStatus;

    private ActionBar actionBar;

    /**
     * Used both as the server page size and as the slice size in paginateLocal.
     */
    int pageSize = 20;

    SwipeRefreshLayout swipeRefresh;

    /**
     * Counts from 1; the scroll listener raises it before loadPage, and OnlineUsersCallback lowers
     * it again when a scroll page comes back empty.
     */
    int page = 1;

    int totalCount = 0;

    private boolean pendingRefresh = false;

    boolean loading = false,allLoaded = false, footerAdded = false;

    /**
     * Raw list of whatever the online-users loader returned; OnlineUsersCallback replaces it
     * wholesale.
     */
    ArrayList allUsers = new ArrayList();

    List<UserBean> loadedUsers = new ArrayList<UserBean>();

    private List<UserBean> pendingUsers = new ArrayList<UserBean>();

    View footerLoading;

    public boolean loggedIn = false, footerEnabled = false, dataLoaded = false;

    /**
     * Keeps the loading placeholder row from being added twice if onActivityCreated runs again on
     * the same instance.
     */
    private boolean initialLoadStarted = false;

    boolean canWhoOnline = false;

    /**
     * forumStatus is set on the instance rather than in arguments, which is why
     * onSaveInstanceState stores it and onActivityCreated reads it back.
     */
    public static PeopleOnlineFragment newInstance(ForumStatus forumStatus) {
        PeopleOnlineFragment fgmt = new PeopleOnlineFragment();
        fgmt.forumStatus = forumStatus;
        return fgmt;
    }

    public PeopleOnlineFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void fetchUserDetails(ArrayList users){
        StatisticsHelper sh = new StatisticsHelper(hostActivity,forumStatus);
        sh.loadUsers(users, new PeopleLoadCallback(hostActivity,this));
    }

    /**
     * hideHeaders is true only for scroll-triggered pages and becomes OnlineUsersCallback's
     * refresh flag. Without hostActivity or forumStatus it returns before setting loading.
     */
    private void loadPage(boolean hideHeaders) {

    	if(hostActivity == null) {
            return;
        }
        if(forumStatus == null) {
            return;
        }
        loading = true;

        // Once details have arrived (loggedIn) on a forum without advanced online users, the next
        // page is cut from the allUsers already held, and no server request is made.
        if(loggedIn && !forumStatus.isAdvancedOnlineUsers()){
        	try{
                if(listView.getFooterViewsCount() > 0){
                    listView.removeFooterView(footerLoading);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        	paginateLocal();
        	return;
        }

        try{
            if (footerEnabled && (!loggedIn && !hideHeaders && listView.getFooterViewsCount() < 0)){
                listView.addFooterView(footerLoading);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        OnlineUsersLoader action = new OnlineUsersLoader(this.hostActivity, forumStatus);
        // The callback holds only weak references, so a response that arrives after the fragment
        // is gone returns without touching any view.
        action.fetchOnlineUsers(page,pageSize, new OnlineUsersCallback(this.hostActivity,this,hideHeaders));
    }

    @Override
    public void onActivityReady(BaseActivity activity) {
        setupActionBar();
    }

    /**
     * Does nothing while a request is running. Otherwise it clears the detail lists, rewinds to
     * page 1 and reruns the permission check used at startup. A logged-in user without
     * canWhoOnline gets loggedIn set and the no-permission row.
     */
    @Override
    public void refresh() {
        super.refresh();
    	if(loading){
    		return;
    	}
        if(loadedUsers != null){
            loadedUsers.clear();
        }
        if(pendingUsers != null){
            pendingUsers.clear();
        }

    	page = 1;
    	allLoaded = false;
    	loggedIn = false;
    	pendingRefresh = false;
    	if (forumStatus.isLogin()) {
    		if(canWhoOnline && !loading){
                loadPage(false);
                return;
            }else{
                if (swipeRefresh != null)
                    swipeRefresh.setRefreshing(false);
                loggedIn = true;
            }
        }else{
        	if(forumStatus.isGuestWhosOnline()){
        		loadPage(false);
        		return;
            }else{
                if (swipeRefresh != null)
                    swipeRefresh.setRefreshing(false);
            }
        }
        // Reached only when no load was started, after the spinner has been stopped.
        progressView.setVisibility(View.GONE);
		adapter.showNoPermission();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hostActivity = (BaseActivity) getActivity();
        // A saved forumStatus takes the place of the one given to newInstance, which a recreated
        // fragment no longer has.
        if (savedInstanceState != null) {
            this.forumStatus = (ForumStatus) savedInstanceState.getSerializable("forumstatus");
        }

        // swipeRefresh, listView and progressView come from onCreateView, which runs before this
        // method.
        swipeRefresh.setColorSchemeResources(ThemeUtil.getRefreshColors());

        canWhoOnline = forumStatus.isCanWhoOnline();

        footerLoading = new TapaTalkLoading(hostActivity);

        adapter = new PeopleOnlineAdapter(hostActivity,forumStatus,this,canWhoOnline);
        if(!initialLoadStarted){
        	progressView.setVisibility(View.VISIBLE);
	        adapter.addLoadingEntry();
	        initialLoadStarted = true;
        }
        listView.setAdapter(adapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener(){

    		@Override
    		public void onScroll(AbsListView view, int firstVisibleItem,
    				int visibleItemCount, int totalItemCount) {

    			// With first visible row 10, 8 rows visible and 18 in total, lastInScreen is 18,
    			// equal to the total, so the last row is on screen and the next page is requested.
    			int lastInScreen = firstVisibleItem + visibleItemCount;
				if (forumStatus.isLogin()) {
	                if(canWhoOnline){
	                	if ((lastInScreen == totalItemCount)
                				&& !loading && !allLoaded) {

                			// Raising page first makes loadPage fetch the next page; an empty
                			// result lowers it again in OnlineUsersCallback.
                			page++;
                			loadPage(true);
                			// The footer spinner is added only when no footer is present, so
                			// repeated scroll events never stack spinners.
                			if (listView.getFooterViewsCount() == 0) {
                				try {
                					listView.addFooterView(footerLoading);
                				}catch (Exception e) {
                					e.printStackTrace();
                				}
                			}

                		}
	                }
				}
			    else if(forumStatus.isGuestWhosOnline()){
	            	if ((lastInScreen == totalItemCount)
                			&& !loading && !allLoaded) {
                		page++;
                		loadPage(true);
                		if (listView.getFooterViewsCount() == 0) {
                			try {
                				listView.addFooterView(footerLoading);
                			} catch (Exception e) {
                				e.printStackTrace();
                			}

                		}
                	}
				}
    		}

    		@Override
    		public void onScrollStateChanged(AbsListView view, int scrollState) {}
    	});

        // The first load follows the same permission rules as refresh.
        if (forumStatus.isLogin()) {
            if(canWhoOnline){
            	loadPage(false);
            }else{
            	progressView.setVisibility(View.GONE);
            	adapter.showNoPermission();
            }
        }else{
        	if(forumStatus.isGuestWhosOnline()){
        		loadPage(false);
            }else{
            	progressView.setVisibility(View.GONE);
            	adapter.showNoPermission();
            }
        }

        setupActionBar();

        listView.setOnItemClickListener(this);

		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				PeopleOnlineFragment.this.refresh();
			}
		});
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("forumstatus", forumStatus);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

		if (adapter != null)
			adapter.notifyDataSetChanged();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ics_peopleonline_layout, container,
            false);
        progressView = rootView.findViewById(R.id.progress);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        listView = (ListView) rootView.findViewById(R.id.lv_listview);
        return rootView;
    }

    private void setupActionBar() {

        actionBar = hostActivity.getSupportActionBar();
		if (actionBar == null){
        return;
    }

		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.whosonline));

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            setupActionBar();
        }
    }


	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
        // Only type 1 rows open a forum profile, built from the user's forum id, name and avatar;
        // a type 4 row with auid 0 returns at once.
        if(parent.getAdapter().getItemViewType(position)==1){
            UserBean user = (UserBean) parent.getAdapter().getItem(position);
            UserInfo uInfo = new UserInfo();
            uInfo.setUserAvatarUrl(user.getForumAvatarUrl());
			uInfo.setUsername(user.getForumUsername());
			uInfo.setUserid(String.valueOf(user.getFuid()));
			OpenForumProfileBuilder builder = new OpenForumProfileBuilder(hostActivity, forumStatus.tapatalkForum.getId());
			builder.setUsername(uInfo.getUsername()).setUserId(uInfo.getUserid()).setForum(forumStatus.tapatalkForum).setFromOnlineList(true).open(); // jump to user profile
		}else if(parent.getAdapter().getItemViewType(position) == 4){
			UserBean user = (UserBean) parent.getAdapter().getItem(position);
			if (user.getAuid() == 0) {
				return;
			}
			StringUtils.isTapatalkFeatureEnabled();
        }
	}


	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item 7005 marks the whole forum read after confirmation; item 1001 shows the refresh
        // spinner and reloads the list.
        if (item.getItemId() == 7005) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(
                            hostActivity
                                    .getString(R.string.mark_entireforum_message))
                    .setPositiveButton(
                            hostActivity.getString(R.string.dlg_positive_button),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

									// A new helper is created on each confirmation and kept in
									// forumListManager.
									forumListManager = new MarkAllReadHelper(forumStatus, hostActivity);
                                    forumListManager.markAllReadAndClean();

									// clear the new-post markers kept locally
									forumStatus.cleanNewPost();

									if (adapter != null)
										adapter.notifyDataSetChanged();
								}
                            })
                    .setNegativeButton(
                            hostActivity.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create().show();
            return true;
        } else if (item.getItemId() == 1001) {
            // The spinner is started by hand here because refresh is called directly rather than
            // through a swipe.
            if (swipeRefresh != null)
                swipeRefresh.setRefreshing(true);
            refresh();
            return true;
        } else {

            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if(hostActivity == null)
            return;
		// Drops menu groups 0, 1 and 2 from the menu while this fragment prepares it; skipped
		// until the host activity is known.
		menu.removeGroup(0);
		menu.removeGroup(1);
		menu.removeGroup(2);
    }

    /**
     * Pages count from 1: 45 users in pages of 20 gives 3 pages; page 1 covers 0 to 19 and page 3
     * covers 40 to 44.
     */
    void paginateLocal() {
    	// With advanced online users the whole of allUsers goes to the detail load in one batch,
    	// without slicing.
    	if (forumStatus.isAdvancedOnlineUsers()) {
    		fetchUserDetails(allUsers);
    		return;
		}
    	// Ceiling division: 45 users with pageSize 20 give 2 full pages plus 1 for the remainder,
    	// so 3.
    	int totalPages = (allUsers.size() / pageSize)
                + (((allUsers.size() % pageSize) > 0) ? 1 : 0);
        // An empty allUsers gives 0 pages; clamping to 1 sends it down the single-batch path with
        // an empty list.
        totalPages = totalPages <= 0 ? 1 : totalPages;
        if(totalPages == 1){
            // no need to paginate, just fetch details for all user names.
            fetchUserDetails(allUsers);
            return;
        }
        int start = (page - 1) * pageSize;
        int end = start + pageSize;
        ArrayList toFetch = new ArrayList();
        // If page is past the last page the slice is empty: page 4 of 45 users starts at 60, so
        // the loop never runs.
        for (int i = start; i < ((allUsers.size() > end) ? end : allUsers.size()); i++) {
            toFetch.add(allUsers.get(i));
        }
        fetchUserDetails(toFetch);
    }

}
