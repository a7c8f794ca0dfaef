/*
 * Lets the user pick someone on one forum to chat with. Followed forum users and cached users are
 * loaded when the screen opens. A keyword then filters those local lists on a worker thread, while
 * a delayed server search through PmSearchTask adds paged matches. The source lists stay intact.
 * The displayed* copies and the two match lists are what updateAdapter hands to
 * SearchResultAdapter, and allMatchedUsers doubles as the lock shared by the main thread, the
 * filter thread and the Timer thread. A tap goes through onItemClick to a self-chat notice, an
 * invite dialog, a profile check that starts a chat, or openConversation for forum messaging.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.forumpm.PmSearchCallback;
import com.syledor.tapatalkpro.action.forumpm.PmSearchTask;
import com.syledor.tapatalkpro.action.social.FollowCheckCallback;
import com.syledor.tapatalkpro.action.social.FollowChecker;
import com.syledor.tapatalkpro.action.social.UserInviter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.UserCache;
import com.syledor.tapatalkpro.directory.follow.FollowListCallback;
import com.syledor.tapatalkpro.directory.follow.FollowListManager;
import com.syledor.tapatalkpro.directory.follow.FollowListType;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.util.ChatNavigator;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;
import com.syledor.tapatalkpro.util.FollowUsersHelper;
import com.syledor.tapatalkpro.util.ForumUsersCallback;
import com.syledor.tapatalkpro.util.StatisticsHelper;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.TapaUserCallback;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChatSearchUserActivity extends BaseActivity implements OnItemClickListener{

	/**
	 * Looked up from the intent's forum id and may be null; a null value skips every user load in
	 * onCreate.
	 */
	ForumStatus forumStatus;
	private ActionBar actionBar;
	ImageView clearButton;
	EditText searchEditText;
	private RecyclerView userRecyclerView;
	private SearchTextWatcher searchTextWatcher;
	SearchResultAdapter userAdapter;
	LinearLayoutManager layoutManager;
	/**
	 * Keyword of the running search; the scheduled task sets it, and the scroll listener reuses it
	 * to fetch further pages.
	 */
	String searchKeyword;
	/**
	 * 1-based server page: scheduleSearch resets it to 1, the scroll listener increments it, and
	 * an empty appended page steps it back.
	 */
	int page = 1;
	/**
	 * Set when a server page returns 20 or more users, the count requested in searchUsers; cleared
	 * by an empty page.
	 */
	boolean hasMore = false;
	/**
	 * Becomes true when the first scheduled search runs. While it is true, late answers from the
	 * initial loads no longer overwrite the displayed lists, and scrolling pages through server
	 * results.
	 */
	boolean isSearching = false;
	private boolean pendingSearch = false;
	private boolean resultsEnabled = true;
	TapaTalkToChatBean chatBean;
	/**
	 * Starts true, so the scroll listener requests no further page before the first search answer
	 * arrives.
	 */
	boolean isLoading = true;
	/**
	 * 0 means no keyword has been scheduled yet; see scheduleSearch.
	 */
	long lastInputTime = 0;
	long currentInputTime = 0;
	boolean isFirstInput = false;
	boolean isTyping = false;
	/**
	 * Scheduled searches run on this Timer's own background thread, not on the main thread.
	 */
	public Timer searchTimer = new Timer();
	private int startPage = 1;
	private boolean isSearchPending = false;
	private int pendingCount = 0;
	boolean profileChatEnabled;

	/**
	 * Source lists filled by the loads. The displayed* lists are the copies given to the adapter:
	 * they are emptied when a search is scheduled and refilled from these by the clear button.
	 */
	List<UserBean> forumUsers = new ArrayList<>();
	/**
	 * Server search results minus users already matched locally; a fresh search clears them, and
	 * each further page appends to them.
	 */
	List<UserBean> matchedUsers = new ArrayList<>();
	List<UserBean> displayedForumUsers = new ArrayList<>();
	List<UserBean> followingUsers = new ArrayList<>();
	List<UserBean> displayedFollowingUsers = new ArrayList<>();
	List<UserBean> cachedUsers = new ArrayList<>();
	List<UserBean> displayedCachedUsers = new ArrayList<>();

	/**
	 * Local keyword matches across the source lists; also the monitor that readers and writers of
	 * the match lists synchronize on.
	 */
	List<UserBean> allMatchedUsers = new ArrayList<>();
	/**
	 * Fuids already placed in allMatchedUsers, so later lists and server results skip them; it may
	 * hold repeats.
	 */
	List<Integer> excludedFuids = new ArrayList<>();
	/**
	 * User last tapped; openConversation and checkUserProfile read it, so it must be set before
	 * either runs.
	 */
	UserBean selectedUser = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so the views inflated afterwards pick it up.
		ThemeUtil.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_search_user_layout);

		setToolbar(findViewById(R.id.toolbar));

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to true when the preference was never written; onItemClick uses it to choose
		// between the profile check and a chooser dialog for Tapatalk users.
		profileChatEnabled = preferences.getBoolean("chat_profile_enabled", true);

		final Intent intent = getIntent();
		// A missing extra yields 0; if no ForumStatus comes back for it, all loading below is
		// skipped.
		int forum_id = intent.getIntExtra("tapatalk_forum_id", 0);
		forumStatus = ConversationManager.getInstance().getForumStatus(forum_id);

		actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		layoutManager = new LinearLayoutManager(ChatSearchUserActivity.this);
		userRecyclerView = (RecyclerView) findViewById(R.id.chat_search_user_recylerview);
		userRecyclerView.setLayoutManager(layoutManager);

		searchEditText = (EditText) findViewById(R.id.custom_searchview_edittext);
		searchEditText.setHint(getResources().getString(R.string.search_people));
		clearButton = (ImageView) findViewById(R.id.custom_searchview_clear);	
		clearButton.setVisibility(View.INVISIBLE);

		clearButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Returns the screen to the unfiltered lists: both match lists are emptied (the
				// shared one under its lock), and each displayed list is refilled from its source.
				searchEditText.setText("");
				matchedUsers.clear();
				synchronized (allMatchedUsers) {
					allMatchedUsers.clear();
				}
				displayedForumUsers.clear();
				displayedForumUsers.addAll(forumUsers);
				displayedFollowingUsers.clear();
				displayedFollowingUsers.addAll(followingUsers);
				displayedCachedUsers.clear();
				displayedCachedUsers.addAll(cachedUsers);
				updateAdapter();
			}
		});

		if(searchTextWatcher == null){
			searchTextWatcher = new SearchTextWatcher(ChatSearchUserActivity.this);
		}
		searchEditText.addTextChangedListener(searchTextWatcher);

		if (userAdapter == null) {
			userAdapter = new SearchResultAdapter(this);
			userAdapter.setItemClickListener(this);
		}
		userAdapter.addLoadingItem();
		userRecyclerView.setAdapter(userAdapter);

		if (forumStatus != null) {
			// Loads in two stages. Followed users come first, from FollowUsersHelper or, when it
			// gives null, from the server follow list. Cached users of this forum then pass
			// through StatisticsHelper. The loading row is removed and re-added between stages so
			// it stays last, and it is removed for good when the cache is empty or the second
			// stage reports.
			new FollowUsersHelper(this).loadFollowUsers(this, new ForumUsersCallback() {
				@Override
				public void onForumUsersLoaded(List<UserBean> users) {
					// Only a null list, not an empty one, sends the code to the server follow list
					// instead.
					if (users != null) {
						forumUsers.clear();
						forumUsers.addAll(users);
						displayedForumUsers.clear();
						displayedForumUsers.addAll(forumUsers);
						updateAdapter();
						userAdapter.removeLoadingItem();
						userAdapter.addLoadingItem();
						userAdapter.notifyDataSetChanged();

						// Cached users are keyed by the forum id as a string; an empty cache ends
						// loading here.
						List<UserBean> users2 = UserCache.getInstance(ChatSearchUserActivity.this)
								.getUsers(String.valueOf(forumStatus.getForumId()));
						if(users2.size() == 0){
							userAdapter.removeLoadingItem();
							userAdapter.notifyDataSetChanged();
							return;
						}
						StatisticsHelper statisticsHelper = new StatisticsHelper(ChatSearchUserActivity.this, forumStatus);
						statisticsHelper.loadTapaUsers(users2, new TapaUserCallback() {
							@Override
							public void onFilteredLoaded(List<UserBean> filteredTopUsers) {
							}

							@Override
							public void onExtraLoaded(List<UserBean> unfilteredTopUsers) {
							}

							@Override
							public void onTopUsersLoaded(List<UserBean> groupingAuids) {
								// Only a non-empty result replaces cachedUsers, and the displayed
								// copy is replaced only while no search runs, so a late answer
								// does not overwrite filtered results.
								if (groupingAuids != null && groupingAuids.size() > 0) {
									cachedUsers.clear();
									cachedUsers.addAll(groupingAuids);
									if(!isSearching){
										displayedCachedUsers.clear();
										displayedCachedUsers.addAll(cachedUsers);
										updateAdapter();
									}
								}
								userAdapter.removeLoadingItem();
								userAdapter.notifyDataSetChanged();
							}
						});				 
					}
					else {
						FollowListManager followManager = new FollowListManager(ChatSearchUserActivity.this);
						int forumId = StringUtils.toInt(forumStatus.getForumId());						
						int userId = StringUtils.toInt(forumStatus.getUserId());										
						// Fallback: the FORUM_PROFILE_FOLLOWING list for the session's auid on
						// this forum. A non-empty result is cached through FollowUsersHelper and
						// then shown like the first branch's users.
						followManager.loadFollowList(FollowListType.FORUM_PROFILE_FOLLOWING, UserSession.getInstance().getAuid(), forumId, userId, 1, 100, "", "",
								new FollowListCallback() {
							@Override
							public void onLoaded(ArrayList<UserBean> result) {
								if (result != null && result.size() > 0) {
									FollowUsersHelper myFollowRequest = new FollowUsersHelper(ChatSearchUserActivity.this);
									myFollowRequest.cacheFollowUsers(result, forumStatus.getUrl(), forumStatus.getUserId());

									forumUsers.clear();
									forumUsers.addAll(result);
									if(!isSearching){
										displayedForumUsers.clear();
										displayedForumUsers.addAll(forumUsers);
										updateAdapter();
									}									
								}
								// The loading row is re-added even for an empty result, because
								// the cache stage below still runs.
								userAdapter.removeLoadingItem();
								userAdapter.addLoadingItem();
								userAdapter.notifyDataSetChanged();

								List<UserBean> users2 = UserCache.getInstance(ChatSearchUserActivity.this).getUsers(String.valueOf(forumStatus.getForumId()));
								if(users2.size() == 0){
									userAdapter.removeLoadingItem();
									userAdapter.notifyDataSetChanged();
									return;
								}
								StatisticsHelper statisticsHelper = new StatisticsHelper(ChatSearchUserActivity.this, forumStatus);
								statisticsHelper.loadTapaUsers(users2, new TapaUserCallback() {
									@Override
									public void onFilteredLoaded(List<UserBean> filteredTopUsers) {
									}

									@Override
									public void onExtraLoaded(List<UserBean> unfilteredTopUsers) {
									}

									@Override
									public void onTopUsersLoaded(List<UserBean> groupingAuids) {
										if (groupingAuids != null && groupingAuids.size() > 0) {
											cachedUsers.clear();
											cachedUsers.addAll(groupingAuids);
											if(!isSearching){
												displayedCachedUsers.clear();
												displayedCachedUsers.addAll(cachedUsers);
												updateAdapter();
											}
										}
										userAdapter.removeLoadingItem();
										userAdapter.notifyDataSetChanged();
									}
								});

							}
						});
					}
				}
			}, forumStatus.getUrl(), forumStatus.getUserId());
		}

		userRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Position just past the last visible row: first visible 15 with 5 children gives
				// 20, which counts as the bottom when the total is 20. A value of 0 means an empty
				// layout and is excluded.
				int lastVisibleItemPosition= layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount();
				int totalItemCount = layoutManager.getItemCount();
				boolean isReachBottom = (lastVisibleItemPosition != 0) && (lastVisibleItemPosition >= totalItemCount);
				// Paging applies only to server search results; before any search, nothing more is
				// fetched.
				if (isSearching) {
					if (StringUtils.isEmpty(searchKeyword)) {
						return;
					}
					// load the next page of server results at the end of the list
					if (isReachBottom && hasMore && !isLoading) {					
						// Moves the loading row back to the end before asking for the next page,
						// with results appended.
						userAdapter.removeLoadingItem();
						userAdapter.addLoadingItem();
						userAdapter.notifyDataSetChanged();
						page++;				
						searchUsers(searchKeyword,true);
					}
				}	
			}			
		});		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			KeyboardUtils.hideKeyboard(this, searchEditText);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes cachedUsers from UserCache when it has entries. The adapter receives
		// displayedCachedUsers, so the refreshed entries show through the next filter or the clear
		// button.
		if (forumStatus != null) {
			List<UserBean> users = UserCache.getInstance(ChatSearchUserActivity.this).getUsers(String.valueOf(forumStatus.getForumId()));
			if(users.size()==0){
				return;
			}
			cachedUsers.clear();
			cachedUsers.addAll(users);
			updateAdapter();	
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Requests one page for keyword at the current page. isNeedAddResult true appends to
	 * matchedUsers (scroll paging), and false replaces them (new keyword). isLoading stays true
	 * until an answer releases paging.
	 */
	private void searchUsers(final String keyword, final boolean isNeedAddResult) {
		isLoading = true;
		// Returns early only when there is no forum and no search has started yet.
		if ((forumStatus == null) && (!isSearching)) {
			isLoading = false;
			return;
		}

		PmSearchTask pmSearchTask = new PmSearchTask(
				forumStatus, ChatSearchUserActivity.this,
				new PmSearchCallback() {

					@Override
					public void onSearchLoaded(List<UserBean> users,
							String searchLogic, String keywords) {
						if ((users != null) && (users.size() > 0)) {
							List<UserBean> moreUsers = new ArrayList<>();
							moreUsers.addAll(users);

							// A fresh search replaces earlier server results; a further page keeps
							// them.
							if (!isNeedAddResult) {
								matchedUsers.clear();
							}
							// A full page suggests more may follow: 20 users sets hasMore, while
							// 12 leaves it as it was.
							if (moreUsers.size() >= 20) {
								hasMore = true;
							}
							// Results are used only while a search is running; they pass through
							// StatisticsHelper first, and only its top-users list is taken.
							if (isSearching) {
								isLoading = false;
								StatisticsHelper statisticsHelper = new StatisticsHelper(ChatSearchUserActivity.this, forumStatus);
								statisticsHelper.loadTapaUsers(moreUsers, new TapaUserCallback() {
									@Override
									public void onTopUsersLoaded(List<UserBean> topUsers) {
										if (topUsers != null && topUsers.size() > 0) {
											synchronized (allMatchedUsers) {
												for (UserBean user : topUsers) {
													// Users already matched locally are dropped so no
													// one is listed twice. This runs under the shared
													// lock because the filter thread rewrites
													// excludedFuids.
													if(!excludedFuids.contains(user.getFuid())) {
														matchedUsers.add(user);
													}
												}
											}
											updateAdapter();
										}
									}

									@Override
									public void onFilteredLoaded(List<UserBean> all) {

									}

									@Override
									public void onExtraLoaded(List<UserBean> matches) {

									}
								});
							}
						} else {
							isLoading = false;
							hasMore = false;
							// An empty further page undoes the scroll listener's page++; for
							// example, page 3 returns nothing and page goes back to 2.
							if(isNeedAddResult){
								page--;
							}else{
								// For an empty first page, the callback's keywords string is shown
								// as a toast when it is not empty.
								if(!StringUtils.isEmpty(keywords)){
									Toast.makeText(ChatSearchUserActivity.this, keywords, Toast.LENGTH_LONG).show();
								}	
							}
						}
					}
				});
		// The keyword is passed both as the query and as the last argument; 20 matches the hasMore
		// threshold above.
		pmSearchTask.search(keyword, page, 20, keyword);
	}

	// matches the keyword against the users already loaded, off the main thread
	private void filterLocalUsers(final String keyword) {
		// SearchHandler receives message 0 once the lists are rebuilt; the worker thread itself
		// does not touch the adapter.
		final SearchHandler handler = new SearchHandler(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The main thread reads and clears these lists too: each side holds the lock.
				synchronized (allMatchedUsers) {
					allMatchedUsers.clear();
					excludedFuids.clear();
					// The call order sets priority: a user found in forumUsers is skipped in
					// cachedUsers and followingUsers, because each call extends excludedFuids
					// before the next one.
					addMatchedUsers(allMatchedUsers, forumUsers, keyword);
					addMatchedUsers(allMatchedUsers, cachedUsers, keyword);
					addMatchedUsers(allMatchedUsers, followingUsers, keyword);
				}
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Appends source users whose name contains keyword (a case-sensitive substring test) and whose
	 * fuid is not yet excluded. Example with keyword "ann": forumUsers holds anna (fuid 5), and
	 * cachedUsers holds anna (fuid 5) and hannah (fuid 9). The first call adds anna and excludes
	 * 5; the second skips anna and adds hannah, leaving excludedFuids as 5, 5, 9.
	 */
	private void addMatchedUsers(List<UserBean> result, List<UserBean> source, String keyword) {
		for (int i = 0; i < source.size(); i++) {
			UserBean bean = source.get(i);
			if (bean.getUsernameOrTTUserName().contains(keyword) && !excludedFuids.contains(bean.getFuid())) {
				result.add(bean);
			}
		}
		// remember every listed user so later lists and server results skip them
		for (int i = 0; i < result.size(); i++) {
			UserBean user = result.get(i);
			excludedFuids.add(user.getFuid());
		}
	}

	/** The typed keyword filters the lists shown at once; the server search follows (scheduleSearch). */
	static void onKeywordChanged(ChatSearchUserActivity activity, String keyword) {
		activity.filterLocalUsers(keyword);
	}

	/**
	 * Delays the server search. The displayed lists are emptied right away, and a task scheduled
	 * 1000 ms later marks the search as running, stores the keyword, refilters locally and fetches
	 * page 1. Its run method executes on the Timer's thread, not the main thread.
	 */
	public final void scheduleSearch(final String keyword) {
		page = 1;

		// The first input only records the time and keeps the current timer.
		if (lastInputTime == 0) {
			lastInputTime = System.currentTimeMillis();
			isFirstInput = true;
			isTyping = true;
		} else {
			isFirstInput = false;
			currentInputTime = System.currentTimeMillis();
			// Long division truncates before the 0.5 test, so this is true only for gaps of 1000
			// ms or more. A 700 ms gap gives 0 and cancels the pending task; a 1200 ms gap gives 1
			// and keeps the timer.
			isTyping = ((currentInputTime - lastInputTime) / 1000 >= 0.5);
			lastInputTime = currentInputTime;
		}

		// quick successive input drops the search still pending
		if (!isTyping) {
			searchTimer.cancel();
			searchTimer.purge();
			searchTimer = null;
			// A cancelled Timer accepts no new tasks, so a fresh one replaces it before scheduling
			// below.
			searchTimer = new Timer();
		}

		// Only the displayed copies are cleared; the source lists stay for the later filter and
		// for the clear button.
		displayedForumUsers.clear();
		displayedFollowingUsers.clear();
		displayedCachedUsers.clear();
		updateAdapter();				
		searchTimer.schedule(new TimerTask() {
			public void run() {
				isSearching = true;
				searchKeyword = keyword;

				filterLocalUsers(keyword);
				searchUsers(keyword, false);
			}
		}, 1000);
	}

	/**
	 * Hands all five lists to the adapter under the shared lock, so the filter thread cannot
	 * rewrite allMatchedUsers mid-handoff. Argument order: local matches, displayed forum,
	 * displayed following, server matches, displayed cached.
	 */
	final void updateAdapter() {
		synchronized (allMatchedUsers) {
			userAdapter.updateLists(allMatchedUsers, displayedForumUsers, displayedFollowingUsers, matchedUsers, displayedCachedUsers);
		}
		userAdapter.notifyDataSetChanged();
	}

	@Override
	public final void onItemClick(Object object, int type) {

		if(type == 2
				|| type == 6
				|| type == 1
				|| type == 4){
			selectedUser = (UserBean) object;
			if (selectedUser != null) {
				if(selectedUser.isTapaUser()){

					AlertDialog.Builder builder;
					// Matching the session auid means the user tapped themself; the OK button only
					// closes the notice.
					if(selectedUser.getAuid() == UserSession.getInstance().getAuid()){
						builder = new AlertDialog.Builder(ChatSearchUserActivity.this)
						.setMessage(R.string.chat_talk_to_yourself)
						.setPositiveButton(R.string.post_countdown_ok,
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

							}
						});
					}else {
						if(profileChatEnabled){
							checkUserProfile();
							return;
						}
						builder = new AlertDialog.Builder(ChatSearchUserActivity.this);
						builder.setTitle(getString(R.string.profiles_chat_select));
						// Item 0 of profile_chat_pm_list leads to checkUserProfile and any other
						// item to the forum messaging path; see ChatOptionClickListener.
						builder.setItems(R.array.profile_chat_pm_list, new ChatOptionClickListener(true));
					}					
					AlertDialog dlg = builder.create();
					dlg.show();
				}else {

					int isSendInviteEmail = selectedUser.getIsSendInviteEmail();
					// When the tapped bean's flag is not 1, the copy in UserCache, found by forum
					// id, fuid and forum username, supplies the flag instead.
					if (isSendInviteEmail != 1) {
						UserBean searchUser = UserCache.getInstance(this).findUser(forumStatus.getForumId(),String.valueOf(selectedUser.getFuid()),selectedUser.getForumUsername());
						if(searchUser != null){
							isSendInviteEmail = searchUser.getIsSendInviteEmail();
						}
					}

					// The invite dialog appears only when no invite is recorded, profile chat is
					// on and the forum allows invites; every other case goes straight to
					// openConversation.
					if (isSendInviteEmail != 1 && profileChatEnabled) {
						final UserBean finalUser = selectedUser;
						if(forumStatus != null && forumStatus.isTtInvite()){
							ChatInviteDialog dialog = new ChatInviteDialog(ChatSearchUserActivity.this,
									forumStatus, finalUser);
							dialog.showInviteDialog(new InviteListener() {
								@Override
								public void onInvite() {
									// Recording the invite in the cache means later taps on this
									// user skip the dialog. The invite goes out as a conversation
									// when supported, else as a forum PM when PMs are enabled,
									// else not at all.
									finalUser.setIsSendInviteEmail(1);
									UserCache.getInstance(ChatSearchUserActivity.this).saveUser(forumStatus.getForumId(), finalUser);
									if (forumStatus.isSupportConversation()) {
										UserInviter.sendInvitePm(ChatSearchUserActivity.this, forumStatus,
												finalUser.getForumUserDisplayNameOrUserName());
									} else if (forumStatus.isPmEnable()) {
										UserInviter.sendForumPm(ChatSearchUserActivity.this, forumStatus,
												finalUser.getForumUserDisplayNameOrUserName());
									}
								}
								@Override
								public void onCancel(DialogInterface dialog) {
									// Declining the invite still opens the forum messaging path.
									dialog.dismiss();
									openConversation();
								}
							});
							return;
						}				 
					}
					openConversation();
				}
			}
		}
	}
	/**
	 * Shows a progress dialog while FollowChecker checks the relation to selectedUser, then either
	 * falls back to openConversation or starts a chat through ChatManager with a
	 * TapaTalkToChatBean.
	 */
	final void checkUserProfile() {
		final ProgressDialog progressDialog = StringUtils.createProgressDialog(this, getString(R.string.loading), 0);
		progressDialog.show();
		FollowChecker checker = new FollowChecker(this);
		checker.checkFollow(forumStatus, String.valueOf(selectedUser.getFuid()), selectedUser.getAuid(), 1, new FollowCheckCallback() {
			@Override
			public void onCheckResult(boolean success, ProfilesCheckFollowBean result) {
				progressDialog.dismiss();
				// Only a successful, non-null check can divert to the forum path: blocking in
				// either direction, or a can't-chat answer, does so.
				if(success && result != null){
					if (result.isBlocked() || result.isBlocking()) {
						openConversation();
						return;
					}
					if(!result.isCanChat()){
						openConversation();
						return;
					}
				}
				boolean isShowPM;
				// The chat screen offers PM only when the forum both allows sending PMs and has a
				// logged-in user.
				if(forumStatus.isCanSendPm() && forumStatus.isLogin()){
					isShowPM = true;
				}else {
					isShowPM = false;
				}
				final String url = selectedUser.getForumAvatarUrl();
				String targetName = selectedUser.getForumUserDisplayNameOrUserName();
				String username = selectedUser.getTapaUsername();
				String tappaAuid = ""+selectedUser.getAuid();
				// Kept in chatBean before the chat starts; forumStatus is set separately because
				// the constructor does not take it.
				chatBean = new TapaTalkToChatBean(result.isForumProfileEnable(), url,targetName, username, tappaAuid, isShowPM);
				chatBean.setForumStatus(forumStatus);
				TapatalkTracker.getInstance().logEventAsync("Forum Home View : New Chat");
				ChatManager.getInstance().startChatWithUser(ChatSearchUserActivity.this,chatBean);
			}
		});

	}

	/**
	 * Handles a choice from the chat/PM list. Index 0 runs the profile check; any other index
	 * opens forum messaging, which for a listener built with true first requires a forum login.
	 */
	final class ChatOptionClickListener implements DialogInterface.OnClickListener {
		final boolean isFromDialog;
		ChatOptionClickListener(boolean fromDialog) {
			isFromDialog = fromDialog;
		}

		@Override
		public void onClick(final DialogInterface dialog, final int which) {
			if(which ==0){
				checkUserProfile();
				return;
			}
			if(isFromDialog){
				// A logged-out user gets a notice whose OK button only closes it.
				if(!forumStatus.isLogin()){
					final String loginRequiredTxt = getResources().getString(R.string.chat_pm_not_login);
					AlertDialog.Builder builder = new AlertDialog.Builder(ChatSearchUserActivity.this)
					.setMessage(loginRequiredTxt)
					.setPositiveButton(getResources().getString(R.string.post_countdown_ok),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					AlertDialog dlg = builder.create();
					dlg.show();	
					return;
				}
				openConversation();
			}else {
				openConversation();
			}
		}
	}

	/**
	 * Routes selectedUser to the forum's own messaging. A logged-out user gets a login-required
	 * dialog, and one who cannot send PMs gets a no-permission dialog. Otherwise a conversation
	 * opens if the forum supports them, or a classic private message if not.
	 */
	final void openConversation() {		
		if(forumStatus.isLogin()){
			if(!forumStatus.isCanSendPm()){
				ChatInviteDialog inviteDialog = new ChatInviteDialog(ChatSearchUserActivity.this, forumStatus, selectedUser);
				inviteDialog.showNoPermissionDialog();
			} else {
				if (forumStatus.isSupportConversation()) {
					ChatNavigator.openConversation(
							this,
							selectedUser.getForumUserDisplayNameOrUserName(),
							selectedUser.getForumAvatarUrl(), forumStatus);

				} else {
					ChatNavigator
					.openPrivateMessage(this, forumStatus, selectedUser.getForumUserDisplayNameOrUserName(),
							selectedUser.getForumAvatarUrl());
				}
			}			
		}else {
			ChatInviteDialog inviteDialog = new ChatInviteDialog(ChatSearchUserActivity.this, forumStatus, selectedUser);
			inviteDialog.showLoginRequired();
		}		
	}
}
