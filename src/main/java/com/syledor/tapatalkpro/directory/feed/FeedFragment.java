/*
 * Hosts the home feed list, which begins with a batch of header cards and is followed by numbered
 * pages from a FeedLoader; each batch is appended on the main thread by the helper callbacks in
 * this package. The adapter, scroll listener and refresh layout are wired in onActivityCreated.
 * The first load starts only once the fragment is both ready and visible. Later pages are pulled
 * by FeedScrollListener through loadFeed(false), and page, loading, endReached and pageCursor are
 * shared with those helpers. Swipe refresh, the reload menu item and the refresh event all go
 * through reload, which clears the list and restarts from page 1. Card taps arrive through the
 * listener interfaces and are routed by action name; bus events patch or redraw single cards.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.action.ForumActions;
import com.syledor.tapatalkpro.action.ForumListLoader;
import com.syledor.tapatalkpro.action.directory.FeedLoader;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryCallback;
import com.syledor.tapatalkpro.activity.forum.feed.FeedGalleryActivity;
import com.syledor.tapatalkpro.activity.forum.more.SeeMorePopularActivity;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.directory.feed.view.RecycledViewPoolManager;
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedItemVM;
import com.syledor.tapatalkpro.directory.feed.view.vm.FollowCardVM;
import com.syledor.tapatalkpro.directory.onboarding.ObChooseActivity;
import com.syledor.tapatalkpro.directory.search.CategoryActivity;
import com.syledor.tapatalkpro.forum.thread.OpenThreadBuilder;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.syledor.tapatalkpro.util.EndlessScrollListener;
import com.syledor.tapatalkpro.util.ForumFollowRequest;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class FeedFragment extends BaseLifecycleFragment implements SwipeRefreshLayout.OnRefreshListener,
		AccountEntryCallback, CardActionListener2, CardSecondaryListener, ItemCallback, SimpleCardActionListener {
	/**
	 * Bundle key under which newInstance stores the forum id list; onActivityCreated reads saved
	 * state with the same key.
	 */
	private static String idsKey = "ids";
	/**
	 * Forum ids sent with every page request; refilled from the forum store whenever it is null or
	 * a page-1 request is made.
	 */
	private ArrayList<String> forumIds = null;
	MultiSwipeRefreshLayout refreshLayout;
	private EndlessScrollListener scrollListener;
	View progressView = null;
	/**
	 * One-based number of the last requested page; reset to 1 by every reset load and incremented
	 * before each further page.
	 */
	int page = 1;
	/**
	 * Set when a load starts and cleared when a page result arrives or on reload;
	 * FeedScrollListener starts no page request while it is set.
	 */
	boolean loading = false;
	/**
	 * Checked by FeedScrollListener, which skips load-more while it is true.
	 */
	boolean paused = false;
	/**
	 * Set by disableSwipeRefresh so that the next enableSwipeRefresh feeds one synthetic down
	 * event to the refresh layout.
	 */
	private boolean refreshPending = false;
	private ForumManager forumStore = new ForumManager();
	private DismissedForumStore forumSource;
	/**
	 * Makes loadFirstPage run its reset load only once per instance; later restarts go through
	 * reload instead.
	 */
	private boolean loadStarted = false;
	/**
	 * Becomes true in onActivityCreated; until then setUserVisibleHint must not start a load,
	 * because the views and adapter that loadFirstPage touches are still unset.
	 */
	private boolean ready = false;
	/**
	 * Copied from the lastPage flag of the last non-empty page result; once true, no further pages
	 * are requested until reload clears it.
	 */
	boolean endReached = false;
	private ArrayList<TapatalkForum> forums = null;
	/**
	 * Loader for header cards and pages; loadNextPage swaps in a new instance for each page
	 * request, and its forumList is looked up by ItemRefreshAction and ScrollToWelcomeListener.
	 */
	FeedLoader forumRequest;
	/**
	 * The feed's card adapter, which holds the item list and dispatches card taps back to this
	 * fragment through the listeners set in onActivityCreated.
	 */
	CardActionListener adapter;
	RecyclerView recyclerView;
	CustomizeLinearLayoutManager layoutManager;
	AccountEntryActivity activity;
	/**
	 * Cursor from the last non-empty page result, passed with the next page request.
	 */
	String pageCursor;

	public FeedFragment() {
	}

	/**
	 * Stores the ids both on the instance and in the arguments bundle; onActivityCreated later
	 * overwrites the field from saved state or the forum store.
	 */
	public static FeedFragment newInstance(ArrayList<String> forumIds) {
		FeedFragment fragment = new FeedFragment();
		fragment.forumIds = forumIds;

		Bundle bundle = new Bundle();
		bundle.putSerializable(idsKey, forumIds);
		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * Marks loading and starts either a reset or the next page. A reset clears the adapter and
	 * fetches the header cards first; FeedLoadAction appends them and then calls loadNextPage for
	 * page 1, so pages always follow the header cards. Otherwise the counter is advanced before
	 * loadNextPage, so a request after page 1 carries 2.
	 */
	void loadFeed(final boolean reset) {
		loading = true;

		if (reset) {
			page = 1;
			adapter.clearItems();
			// The request runs on the IO scheduler and its result is delivered on the main thread,
			// where FeedLoadAction touches views; the subscription is tied to this fragment's
			// lifecycle.
			forumRequest.loadFeedCards().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.compose(this.bindToLifecycle()).subscribe(new FeedLoadAction(this));
		} else {
			page++;

			loadNextPage();
		}
	}

	/**
	 * Only FeedRecommendDataModel items are handled: the forum is looked up among the adapter's
	 * forums by id, and nothing happens if it is missing or the item is of another type.
	 */
	private void openForum(Object item) {
		if (item instanceof FeedRecommendDataModel) {
			FeedRecommendDataModel feedItem = (FeedRecommendDataModel) item;
			TapatalkForum forum = adapter.findForum(feedItem.getForumID());
			if (forum != null) {
				forum.openTapatalkForum(activity, -1, 2002);
			}
		}
	}

	/**
	 * Recomputes the forum list card off the main thread through ItemRefreshAction, and
	 * ItemChangeSubscriber redraws only that card; force rewrites the card even when its forums
	 * are unchanged. The subscription is bound to the activity's lifecycle, not the fragment's.
	 */
	private void updateItems(final boolean force) {
		Observable.create(new ItemRefreshAction(this, force), Emitter.BackpressureMode.BUFFER)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(activity.bindToLifecycle())
				.subscribe(new ItemChangeSubscriber(this));
	}

	private void addScrollListener() {
		try {
			scrollListener = new FeedScrollListener(this, layoutManager);
			recyclerView.addOnScrollListener(scrollListener);
		} catch (Exception e) {
		}

	}

	/**
	 * Both onActivityCreated and setUserVisibleHint call this, and loadStarted lets only the first
	 * call load. The swipe spinner is turned on only while the full-screen progress view is
	 * hidden, so the two indicators do not show together.
	 */
	private void loadFirstPage() {
		if (!loadStarted) {
			loadStarted = true;
			refreshLayout.setRefreshing(progressView.getVisibility() != View.VISIBLE);
			loadFeed(true);
		}

	}

	/**
	 * Requests the current page with the forum ids, the dismissed forum ids joined into one
	 * string, the page number and the last cursor; FeedPageAction appends the result. It returns
	 * at once when the end has been reached.
	 */
	final void loadNextPage() {
		if (endReached) {
			return;
		}

		forumRequest = new FeedLoader(activity);

		// Every reset reaches here with page 1, so the id list is reread from the store; later
		// pages of the same pass reuse that list.
		if (this.forumIds == null || page == 1) {
			this.forumIds = forumStore.getAllForumIds(activity);
		}

		forumRequest.loadFeedPage(this.forumIds, StringUtils.join(forumSource.getDismissedForumIds()), this.page, pageCursor).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.bindToLifecycle())
				.subscribe(new FeedPageAction(this));
	}

	/**
	 * Clears the loading and end flags so a reset can start even while a page request is
	 * outstanding or after the last page. The full-screen progress shows only if the list is
	 * already empty, and this check must precede loadFeed(true), which clears the items. Nothing
	 * happens before the adapter exists.
	 */
	private void reload() {
		loading = false;
		endReached = false;

		if (adapter != null) {
			if (loading)
				return;

			if (progressView != null && adapter.getItems().size() == 0) {
				progressView.setVisibility(View.VISIBLE);
			}

			activity.setNewFeedTipVisible(false, null);
			page = 1;
			loadFeed(true);
		}
	}

	@Override
	public void enableSwipeRefresh() {
		refreshLayout.setEnabled(true);

		// Only disableSwipeRefresh sets refreshPending, so one down event is sent for each disable
		// and enable pair.
		if (refreshPending) {
			refreshPending = false;
			// Feed a down event to the refresh layout so it picks up the ongoing gesture
			long now = SystemClock.uptimeMillis();
			MotionEvent downEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0);
			refreshLayout.onTouchEvent(downEvent);
			downEvent.recycle();
		}
	}

	@Override
	public void disableSwipeRefresh() {
		refreshLayout.setEnabled(false);
		refreshPending = true;
	}

	/**
	 * Handles actions that carry no position: category taps, and nested blog or topic taps from
	 * trending cards, whose payload is either the bean itself or a FeedItemVM wrapping it. A null
	 * payload is ignored.
	 */
	@Override
	public void onCardAction(CardActionName cardActionName, Object object) {
		if (object == null) {
			return;
		}
		BlogListItem blogListItem = null;
		Topic topic = null;

		switch (cardActionName) {
			case FeedRecommendCategoryCard_ItemClickAction:
				if (object instanceof InterestTag) {
					InterestTag tag = (InterestTag) object;
					CategoryActivity.start(activity, tag);

					TapatalkTracker.getInstance().trackCardView("Category", "Item");
				}
				break;
			case TrendingCard_NestedItem_Blog_ClickAction:
				if (object instanceof BlogListItem) {
					blogListItem = (BlogListItem) object;
				} else if (object instanceof FeedItemVM) {
					FeedItemVM vm = (FeedItemVM) object;
					blogListItem = vm.blogItem;
				}
				if (blogListItem != null) {
					TapatalkForum forum;
					// When the blog item carries no forum object, the forum is looked up by id in
					// the local store; if that also yields null, the tap does nothing.
					if (blogListItem.getTapatalkForum() == null) {
						ForumManager manager = new ForumManager();
						forum = manager.getForumById(activity, blogListItem.getTapatalkForumId());
					} else {
						forum = blogListItem.getTapatalkForum();
					}
					if (forum != null) {
						blogListItem.openBlog(activity, forum, true);
					}
				}

				break;
			case TrendingCard_NestedItem_Topic_ClickAction:
				if (object instanceof Topic) {
					topic = (Topic) object;
				} else if (object instanceof FeedItemVM) {
					FeedItemVM vm = (FeedItemVM) object;
					topic = vm.topic;
				}
				if (topic != null) {
					ForumActions.openTopicInForum(activity, topic, "account", "feed", 1);
				}
				break;
		}
	}

	/**
	 * Routes actions that carry a position, which indexes adapter.getItems(); several cases fall
	 * back to the item at that position when the payload is not a FeedRecommendDataModel.
	 */
	@Override
	public void onCardAction(CardActionName actionName, Object object, int position) {
		FeedRecommendDataModel feedItem;
		switch (actionName) {
			case FeedWelcomeCard_MoreAction:
				TapatalkTracker.getInstance().trackCardView("Welcome", "Button");

				// Records the dismissal time under feed_welcomecard_close_time before removing the
				// card at its position.
				PreferenceUtil.getPreferences(this.activity).edit().putLong("feed_welcomecard_close_time",
						System.currentTimeMillis()).apply();
				adapter.removeItemAt(position);
				break;
			case FindFriendCard_MoreAction:
			case FeedPersonalizeTapatalkCard_MoreAction:
			case TrendingCard_Global_Trending:
				FeedCardActions.showCardDismissDialog(this.activity, actionName, position, "", adapter);
				break;
			case TrendingCard_Group_Card_ViewAll:
				TapatalkTracker.getInstance().trackCardView("Group", "Button");
				activity.openAllGroups();
				break;
			case TrendingCard_Feed_ForumTrending:
			case TrendingCard_Feed_NewArticles: {
				FeedRecommendDataModel feedRecommendDataModel = null;
				// Prefers the payload, then the adapter item at the position; if neither is a
				// FeedRecommendDataModel, no dialog is shown.
				if (object instanceof FeedRecommendDataModel) {
					feedRecommendDataModel = (FeedRecommendDataModel) object;
				} else if (adapter.getItems().get(position) instanceof FeedRecommendDataModel) {
					feedRecommendDataModel = (FeedRecommendDataModel) adapter.getItems().get(position);
				}

				if (feedRecommendDataModel != null) {
					FeedCardActions.showCardDismissDialogWithTitle(this.activity, actionName, position,
							feedRecommendDataModel.getForumID(), feedRecommendDataModel.getForumName(), adapter);
				}
				break;
			}
			case GalleryCard_MoreAction:
			case FeedSubForumCard_MoreAction:
				if (object instanceof FeedRecommendDataModel) {
					feedItem = (FeedRecommendDataModel) object;

					if (actionName == CardActionName.GalleryCard_MoreAction) {
						TapatalkTracker.getInstance().trackCardView("Gallery", "More");
					} else {
						TapatalkTracker.getInstance().trackCardView(feedItem.getFeedType(), "More");
					}
					FeedCardActions.showCardDismissDialogWithTitle(this.activity, actionName, position, feedItem.getForumID(), feedItem.getForumName(), adapter);
				} else if (adapter.getItems().get(position) instanceof FeedRecommendDataModel) {
					feedItem = (FeedRecommendDataModel) adapter.getItems().get(position);
					if (actionName == CardActionName.GalleryCard_MoreAction) {
						TapatalkTracker.getInstance().trackCardView("Gallery", "More");
					} else {
						TapatalkTracker.getInstance().trackCardView(feedItem.getFeedType(), "More");
					}
					FeedCardActions.showCardDismissDialogWithTitle(this.activity, actionName, position, feedItem.getForumID(), feedItem.getForumName(), adapter);
				}
				break;
			case FindFriendCard_GetStartAction:
				activity.startFindFriend();
				break;
			case FeedFollowForumCard_MoreAction:
			case FeedLikePhotoCard_MoreAction:
			case DiscussionCard_MoreAction:
				// The tracked type stays null when the payload is neither a Topic nor a
				// FollowCardVM.
				String type = null;

				if (object instanceof Topic) {
					type = ((Topic) object).getFeedType();
				} else if (object instanceof FollowCardVM) {
					type = ((FollowCardVM) object).feedType;
				}
				TapatalkTracker.getInstance().trackCardView(type, "More");

				FeedCardActions.showFeedItemMenu(activity, object, adapter);
				break;
			case FeedFollowForumCard_ItemClickAction:
			case FeedLikePhotoCard_ItemClickAction:
			case DiscussionCard_ItemClickAction:
				FeedCardActions.openFeedItem(activity, object, page, position, true);
				break;
			case FeedFollowForumCard_OpenPublicProfileAction:
			case FeedLikePhotoCard_OpenPublicProfileAction:
				String type1 = null;

				if (object instanceof FollowCardVM) {
					type1 = ((FollowCardVM) object).feedType;
				}
				TapatalkTracker.getInstance().trackCardView(type1, "Avatar");
				FeedCardActions.openPublicProfile(activity, object);
				break;
			case FeedFollowForumCard_FollowAction: {
				String followType = null;

				if (object instanceof FollowCardVM) {
					followType = ((FollowCardVM) object).feedType;
				}
				TapatalkTracker.getInstance().trackCardView(followType, "Button");
				if (object instanceof FollowCardVM) {
					FollowCardVM followCardVM = (FollowCardVM) object;
					TapatalkForum followForum = followCardVM.forum;
					// Only FollowCardVM payloads of type follows_forum_feed send a follow request;
					// FollowForumSubscriber receives the result along with the adapter.
					if ("follows_forum_feed".equals(followCardVM.feedType)) {
						ForumFollowRequest followRequest = new ForumFollowRequest(activity);
						followRequest.setSource("Feed");
						followRequest.follow(followForum).compose(activity.bindToLifecycle())
								.subscribe(new FollowForumSubscriber(adapter));
					}
				}
				break;
			}
			case FeedPersonalizeTapatalkCard_PersonalizeAction:
				ObChooseActivity.start(this.activity);
				break;
			case DiscussionCard_ReplyArea_ClickAction:
				FeedCardActions.openTopicFromFeed(this.activity, (Topic) object, true);
				break;
			case DiscussionCard_UserHeaderIconClickAction: {
				String type2 = null;

				if (object instanceof Topic) {
					type2 = ((Topic) object).getFeedType();
				}
				TapatalkTracker.getInstance().trackCardView(type2, "Avatar");
				if (object instanceof Topic) {
					Topic topic = (Topic) object;
					String userIconUrl;
					String userId;
					String userName;
					boolean fromReply = true;
					// Chooses whose profile opens: for like_post and thank_post feeds, the
					// followed user; otherwise the first reply's author when there are replies, or
					// the topic author when there are none.
					if (!"like_post".equals(topic.getFeedType()) && !"thank_post".equals(topic.getFeedType())) {
						if (StringUtils.isNotEmpty(topic.getReplyList())) {
							userIconUrl = topic.getReplyList().get(0).getUserIconUrl();
							userId = topic.getReplyList().get(0).getUserId();
							userName = topic.getReplyList().get(0).getUserName();
						} else {
							userId = topic.getAuthorId();
							userIconUrl = topic.getIconUrl();
							userName = topic.getDisplayUsername();
							fromReply = false;
						}
					} else {
						userId = topic.getFollowUserId();
						userIconUrl = topic.getFollowUserAvatar();
						userName = topic.getDisplayUsername();
						fromReply = false;
					}
					// Example: a like_post topic with ttAuid 42 that is not a forum feed topic
					// opens public profile "42". A user taken from the first reply always goes to
					// the forum profile path below.
					if (!fromReply && topic.getTtAuid() > 0 && !topic.isForumFeedTopic()) {
						PublicProfilesActivity.start(activity, String.valueOf(topic.getTtAuid()), "data_from_feed_card");
						break;
					}
					TapatalkForum tapatalkForum = topic.getTapatalkForum();
					if (tapatalkForum != null) {
						new OpenForumProfileBuilder(activity, tapatalkForum.getId()).setUserName(userName).setUserId(userId)
								.setIconUrl(userIconUrl).setForum(tapatalkForum).open();
					}
					break;
				}
				// Blog items open a profile only when they are forum feed topics. A positive auid
				// opens the public profile; otherwise the forum profile opens, using the item's
				// forum or, failing that, a store lookup by id.
				if (object instanceof BlogListItem) {
					BlogListItem blogItem = (BlogListItem) object;
					if (blogItem.isForumFeedTopic()) {
						if (blogItem.getAuid() > 0) {
							PublicProfilesActivity.start(activity, String.valueOf(blogItem.getAuid()), "data_from_feed_card");
							break;
						}
						TapatalkForum blogForum = blogItem.getTapatalkForum();
						if (blogForum == null) {
							blogForum = forumStore.getForumById(activity, blogItem.getTapatalkForumId());
						}
						if (blogForum != null) {
							new OpenForumProfileBuilder(activity, blogForum.getId()).setUserName(blogItem.getUserName())
									.setUserId(blogItem.getUserId()).setForum(blogForum).open();
						}
					}
				}
				break;
			}
			case DiscussionCard_ForumHeaderIconClickAction: {
				if (object instanceof Topic) {
					Topic topic = (Topic) object;
					if (!topic.isSearchTagCard()) {
						TapatalkTracker.getInstance().trackCardView(topic.getFeedType(), "Avatar");
					}
					// With no forum object attached, the forum is fetched by id through
					// ForumListLoader and opened from its callback; with neither a forum nor an
					// id, the tap does nothing.
					TapatalkForum tapatalkForum = topic.getTapatalkForum();
					if (tapatalkForum != null) {
						tapatalkForum.openTapatalkForum(activity);
					} else if (!StringUtils.isEmpty(topic.getTapatalkForumId())) {
						new ForumListLoader(activity).loadForumById(topic.getTapatalkForumId(), new TopicForumLoadCallback(activity));
					}
				} else if (object instanceof BlogListItem) {
					BlogListItem blogItem = (BlogListItem) object;
					if (blogItem.getTapatalkForum() != null) {
						blogItem.getTapatalkForum().openTapatalkForum(activity);
					} else if (!StringUtils.isEmpty(blogItem.getTapatalkForumId())) {
						new ForumListLoader(activity).loadForumById(blogItem.getTapatalkForumId(), new BlogForumLoadCallback(activity));
					}
				}
				break;
			}
			case TrendingCard_Group_Card_Open_TapatalkForum:
				if (object instanceof TapatalkForum) {
					TapatalkTracker.getInstance().trackCardView("Group", "Cell");
					TapatalkForum forum = (TapatalkForum) object;
					forum.openTapatalkForum(this.activity);
				}
				break;
			case TrendingCard_Group_Card_Add_More:
				TapatalkTracker.getInstance().trackCardView("Group", "Cell");
				activity.openAddGroup();
				break;
			case TrendingCard_Group_Card_Get_Started:
				TapatalkTracker.getInstance().trackCardView("Group", "Button");
				activity.openAddGroup();
				break;
			case ForumFeedGalleryCard_SeeMoreAction:
				TapatalkTracker.getInstance().trackCardView("Gallery", "All");
				// The item is read from the adapter at the position, not from the payload; the
				// gallery opens only if the adapter knows the forum.
				if(adapter.getItems().get(position) instanceof FeedRecommendDataModel){
					FeedRecommendDataModel feedRecommendDataModel = (FeedRecommendDataModel)adapter.getItems().get(position);
					TapatalkTracker.getInstance().trackCardView(feedRecommendDataModel.getFeedType(), "All");
					TapatalkForum forum = adapter.findForum(feedRecommendDataModel.getForumID());
					if (forum != null) {
						FeedGalleryActivity.start(activity, forum);
					}
				}
				break;
			case FeedGalleryCard_ItemClickAction:
				TapatalkTracker.getInstance().trackCardView("Gallery", "Cell");
				if(object instanceof FeedGalleryVM){
					FeedGalleryVM vm = (FeedGalleryVM)object;
					TapatalkForum forum = adapter.findForum(String.valueOf(vm.getTapatalkForumId()));
					if(forum != null) {
						// Builds a Topic carrying only the forum id, topic id and post id for
						// OpenThreadBuilder.
						Topic topic = new Topic();
						topic.setTapatalkForumId(forum.getId().toString());
						topic.setId(vm.getTopicId());
						topic.setPostId(vm.getPostId());

						new OpenThreadBuilder(this.activity, forum.getId().intValue(), 4).setForum(forum).setTopic(topic).open();
					}
				}
				break;
			case GalleryCard_Group_Logo_Clicked:
				if(adapter.getItems().get(position) instanceof FeedRecommendDataModel){
					FeedRecommendDataModel feedRecommendDataModel = (FeedRecommendDataModel)adapter.getItems().get(position);
					openForum(feedRecommendDataModel);
				}
				break;
			case ForumFeedRecommendSubforumCard_SeeMoreAction: {
				// The payload is cast without a type check, so this action has to carry a
				// FeedRecommendDataModel.
				FeedRecommendDataModel feedRecommendDataModel = (FeedRecommendDataModel)object;
				TapatalkTracker.getInstance().trackCardView(feedRecommendDataModel.getFeedType(), "All");
				TapatalkForum forum = adapter.findForum(feedRecommendDataModel.getForumID());
				if (forum != null) {
					forum.openTapatalkForum(this.activity, -1, 7003);
				}
				break;
			}
			// Each quick action logs a global_shortcut_click event with its type and then hands
			// creation to the activity.
			case FeedQuickAction_CreateGroup:
				TapatalkTracker.getInstance().trackEventWithValue("global_shortcut_click", "Type", "Group");
				activity.createGroup();
				break;
			case FeedQuickAction_CreateMsg:
				TapatalkTracker.getInstance().trackEventWithValue("global_shortcut_click", "Type", "PM");
				activity.createMessage(true);
				break;
			case FeedQuickAction_CreateTopic:
				TapatalkTracker.getInstance().trackEventWithValue("global_shortcut_click", "Type", "Topic");
				activity.createTopic(false);
				break;
			case FeedQuickAction_CreatePhoto:
				TapatalkTracker.getInstance().trackEventWithValue("global_shortcut_click", "Type", "Photo");
				activity.createPhoto();
				break;
			default:
				break;
		}
	}

	@Override
	public void onSecondaryCardAction(CardActionName actionName, Object item, int mSection) {
		switch (actionName) {
			case TrendingCard_Global_Trending:
				SeeMorePopularActivity.start(activity);
				break;
			case TrendingCard_HomeFeed_TrendingToday:
			case TrendingCard_Feed_ForumTrending:
				openForum(item);
				break;
			case TrendingCard_Feed_NewArticles:
			case TrendingCard_HomeFeed_NewArticles:
				openForum(item);
				break;
		}

	}

	@Override
	public void onItem(Object item) {
		openForum(item);
	}

	/**
	 * Empties the adapter and redraws; page, cursor and the load flags are left as they were.
	 */
	public final void clearFeed() {
		if (adapter != null) {
			adapter.clearItems();
			adapter.notifyDataSetChanged();
		}

		if (forums != null) {
			forums = null;
		}
	}

	/**
	 * Registers this fragment as the activity's feed callback; it does nothing before
	 * onActivityCreated has set activity.
	 */
	public final void registerFeed() {
		if (activity != null) {
			activity.setFeedCallback(this);
		}
	}

	public final void scrollToTop() {
		if (recyclerView != null) {
			recyclerView.smoothScrollToPosition(0);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (AccountEntryActivity) getActivity();

		// Saved state wins when present; otherwise all forum ids are read from the store, so a
		// list passed to newInstance is replaced here.
		this.forumIds = savedInstanceState != null ? savedInstanceState.getStringArrayList(idsKey) : forumStore.getAllForumIds(activity);
		forumRequest = new FeedLoader(activity);
		// From here on setUserVisibleHint may start the first load.
		ready = true;
		refreshLayout.setOnRefreshListener(this);
		progressView.setVisibility(View.VISIBLE);
		forumSource = new DismissedForumStore(activity);
		layoutManager = new CustomizeLinearLayoutManager(activity);
		// Recycling children on detach returns their views to the RecyclerView's pool when the
		// list is detached, which matters because the pool set below is the shared content pool.
		layoutManager.setRecycleChildrenOnDetach(true);

		recyclerView.setLayoutManager(layoutManager);
		adapter = new CardActionListener(activity, null);
		adapter.setCardActionListener(this);
		adapter.setSecondaryListener(this);
		adapter.setItemCallback(this);
		adapter.setSimpleCardActionListener(this);
		adapter.tabKey = "tk_feed_tab";

		RecycledViewPoolManager.getInstance().configureDefaultPool();
		recyclerView.setRecycledViewPool(RecycledViewPoolManager.getInstance().getContentPool());

		recyclerView.setAdapter(adapter);

		addScrollListener();

		if (refreshLayout != null) {
			refreshLayout.setProgressViewOffset(false, 0, this.activity.getResources()
					.getDimensionPixelOffset(R.dimen.feed_swipe_height));
			refreshLayout.setColorSchemeResources(ThemeUtil.getRefreshColors());
			// Supplies the check the refresh layout uses to tell whether the list can still scroll
			// up.
			refreshLayout.setCanChildScrollUp(new ToolbarScrollChecker(this));
		}

		StringUtils.init();
		StringUtils.init();
		// Loads at once only when already visible; otherwise setUserVisibleHint starts the first
		// load later.
		if (getUserVisibleHint()) {
			loadFirstPage();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (recyclerView != null) {
			int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
			recyclerView.setPadding(padding, 0, padding, 0);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			updateItems(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.ics_feed_layout, container, false);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.feedfragment_listview);
		progressView = rootView.findViewById(R.id.fullscreen_progress_lay);
		refreshLayout = (MultiSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (recyclerView != null) {
			recyclerView.removeOnScrollListener(scrollListener);
		}
		if (refreshLayout != null) {
			refreshLayout.release();
		}
	}

	@Override
	public void onEvent(EventMessage eventMessage) {
		switch (eventMessage.getEventName()) {
			case "com.tapatalk.fiatforumcom|refresh_feedlist":
				onRefresh();
				break;
			case "com.tapatalk.fiatforumcom|update_forum_list":
			case "com.tapatalk.fiatforumcom|au_get_info_action_result":
			case "com.tapatalk.fiatforumcom|update_forum_login_status":
			case "com.tapatalk.fiatforumcom|_update_groups_card_sort_type":
				updateItems(false);
				break;
			case "com.tapatalk.fiatforumcom|confirm_profile_info":
			case "eventname_save_profile_success":
				UserSession userSession = UserSession.getInstance();
				SharedPreferences sp = PreferenceUtil.getPreferences(this.activity);
				String whichCard = "";
				if (userSession.isGuest()) {
					if (sp.getBoolean("show_feed_signup_card", true)) {
						whichCard = "registration";
					}
				} else if (!userSession.isEmailConfirmed()) {
					if (sp.getBoolean("show_feed_confirm_email_card", true)) {
						whichCard = "confirm_email";
					}
				}
				if (!StringUtils.isEmpty(whichCard)) {
					adapter.getItems().size();
				}
				break;
			case "com.tapatalk.fiatforumcom|update_subforum":
			case "com.tapatalk.fiatforumcom|update_follow_user":
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case "purchase_vip_sucess":
				// The string entry is removed by equality; with no adapter, an empty list or no
				// such entry, the method returns without redrawing.
				if (adapter == null || adapter.getItems().size() == 0 || !adapter.getItems()
						.contains("vip_subscription_ads")) {
					return;
				}

				adapter.getItems().remove("vip_subscription_ads");
				adapter.notifyDataSetChanged();
				break;
			case "com.tapatalk.fiatforumcom|eventname_remove_feed_recommend_item":
				if (adapter != null) {
					// Removes only the first FeedRecommendDataModel whose feed type is
					// recommend_forums and then returns; other models are skipped by the continue.
					for (int i = 0; i < adapter.getItems().size(); i++) {
						Object card = adapter.getItems().get(i);
						if (card instanceof FeedRecommendDataModel) {
							if (!"recommend_forums".equals(((FeedRecommendDataModel) card).getFeedType())) {
								continue;
							}
							adapter.removeItem(card);
							return;
						}
					}
				}
				break;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1001) {
			reload();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onRefresh() {
		refreshLayout.setRefreshing(progressView.getVisibility() != View.VISIBLE);
		reload();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && ready) {
			loadFirstPage();
		}

	}
}
