/*
 * Drives a RecyclerView feed whose items are a mixed list of marker strings, forum and topic
 * beans, recommendation models and async results. getItemViewType turns each item into a numeric
 * view type, onCreateViewHolder inflates a holder for that type, and onBindViewHolder fills it
 * either from the item itself or from list fields that callers fill through the lazy getters. The
 * same class serves a forum feed when a ForumStatus is passed in and a user feed otherwise, which
 * changes view types, card flags and which cards count toward ad spacing. updateAdPositions
 * inserts ad placements into the item list and keeps lastAdIndex so later calls resume where the
 * last one stopped, and clearItems resets that state.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.action.directory.FeedCardItem;
import com.syledor.tapatalkpro.action.directory.TapatalkForumList;
import com.syledor.tapatalkpro.ads.AdController;
import com.syledor.tapatalkpro.ads.AdManager;
import com.syledor.tapatalkpro.bean.AsyncResult;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedCardData;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.directory.feed.view.AnnouncementCardViewHolder;
import com.syledor.tapatalkpro.directory.feed.view.CardActionIntListener;
import com.syledor.tapatalkpro.directory.feed.view.CardActionObjectCallback;
import com.syledor.tapatalkpro.directory.feed.view.CardActionObjectListener;
import com.syledor.tapatalkpro.directory.feed.view.CustomizeCardViewHolder;
import com.syledor.tapatalkpro.directory.feed.view.FeedChatRoomViewHolder;
import com.syledor.tapatalkpro.directory.feed.view.FeedSpacerViewHolder;
import com.syledor.tapatalkpro.directory.feed.view.FollowForumCardHolder;
import com.syledor.tapatalkpro.directory.feed.view.ForumCoverViewHolder;
import com.syledor.tapatalkpro.directory.feed.view.GalleryCardViewHolder;
import com.syledor.tapatalkpro.directory.feed.view.InboxCardViewHolder;
import com.syledor.tapatalkpro.directory.feed.view.NotificationCardViewHolder;
import com.syledor.tapatalkpro.directory.feed.view.QuickActionCardViewHolder;
import com.syledor.tapatalkpro.directory.feed.view.RecommendCardViewHolder;
import com.syledor.tapatalkpro.directory.feed.view.RecommendGroupViewHolder;
import com.syledor.tapatalkpro.directory.feed.view.SubforumCardHolder;
import com.syledor.tapatalkpro.directory.feed.view.SubscribedForumsViewHolder;
import com.syledor.tapatalkpro.directory.feed.view.TopicCardViewHolder;
import com.syledor.tapatalkpro.directory.feed.view.TrendingForumsViewHolder;
import com.syledor.tapatalkpro.directory.feed.view.TrendingGroupViewHolder;
import com.syledor.tapatalkpro.directory.feed.view.UserCardHolder;
import com.syledor.tapatalkpro.directory.feed.view.WelcomeCardHolder;
import com.syledor.tapatalkpro.directory.feed.view.WelcomeMessageViewHolder;
import com.syledor.tapatalkpro.directory.feed.view.vm.FollowCardVM;
import com.syledor.tapatalkpro.forum.createforum.ForumUpdateViewHolder;
import com.syledor.tapatalkpro.forum.thread.VipBannerViewHolder;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.syledor.tools.AdapterLifecycle;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed adapter that maps feed items to card view types, binds them and inserts inline ads.
 */
public final class CardActionListener extends BaseFeedAdapter implements CardActionObjectCallback, AdapterLifecycle {
    /**
     * Item index that the first ad follows in the user feed: when there is no "item_vip_ads"
     * entry, the first placement scan starts at firstAdPosition + 1. The forum feed ignores it and
     * starts at 4.
     */
    public int firstAdPosition;
    private TapatalkForum forum;
    private ForumStatus forumStatus;
    private Activity activity;
    private FeedCardBinder cardBinder;
    /**
     * Set by addSignInCard when it puts the sign-in marker at the top of the list.
     */
    public boolean signInCardAdded;
    private String subtitle = "";
    /**
     * When true, addSignInCard returns without touching the list.
     */
    private boolean signInHidden = false;
    private List<Subforum> forums;
    private List<UserBean> recommendedUsers;
    private List<Subforum> subscribedForums;
    private List<PrivateMessage> inboxMessages;
    private List<NotificationData> notifications;
    private List<UserBean> onlineUsers;
    private ArrayList<UserBean> users;
    public String source;
    public boolean isLoaded;
    /**
     * True when the constructor got a ForumStatus; it selects the forum-feed branches in view
     * typing, binding, holder creation and ad counting.
     */
    private boolean forumFeedMode = false;
    private ArrayList<Subforum> subforumCards;
    private ArrayList<BlogListItem> newArticles;
    private ArrayList<Object> trendingDiscussions;
    /**
     * Welcome message data; setWelcomeMessage stores it here and the welcome-message card reads it
     * at bind time.
     */
    private FeedCardData feedCardData;
    /**
     * Cache that findForum searches before falling back to ForumManager; created empty on first
     * use.
     */
    private ArrayList<TapatalkForum> tapatalkForums;

    /**
     * Index just past the last inserted ad, or the vip banner index on a first run that found one.
     * A value of 0 means no ad has been placed yet, which makes updateAdPositions use its
     * first-run start; clearItems resets it to 0.
     */
    private int lastAdIndex = 0;
    private AdManager adManager;
    /**
     * Count shown by the chat room card; in the forum feed the "item_chat_room" card counts toward
     * ad spacing only while this is above 0.
     */
    private int chatRoomCount;

    /**
     * Main receiver for card actions; it gets both the position-based events from onCardAction and
     * the object-based events from onAction.
     */
    private CardActionListener2 cardActionListener;
    /**
     * Optional receivers used by the three inner listener objects below; any of them may stay
     * null, and then those events are dropped.
     */
    CardSecondaryListener secondaryListener;
    ItemCallback itemCallback;
    SimpleCardActionListener simpleCardActionListener;

    /**
     * A non-null forumStatus switches the adapter into forum-feed mode and is also passed on to
     * the binder. The forum is read from the host activity only when it is a SlidingMenuActivity;
     * otherwise it stays null.
     */
    public CardActionListener(Activity activity, ForumStatus forumStatus) {
        super(activity);
        this.activity = activity;
        if (forumStatus != null) {
            forumFeedMode = true;
        }
        if (this.activity instanceof SlidingMenuActivity) {
            forum = ((SlidingMenuActivity) this.activity).forum;
        }
        this.forumStatus = forumStatus;
        // The binder is handed the list returned by getItems() and this adapter as its callback.
        cardBinder = new FeedCardBinder(this.activity, getItems(), this);
        if (this.forumStatus != null) {
            cardBinder.setForumStatus(this.forumStatus);
        }
    }

    /**
     * Builds the AdManager on first use from the activity, the forum status (possibly null) and
     * the "topic_list" key, and calls disableAds(true) on it right away. Later calls reuse the
     * same instance, so clearItems and updateAdPositions work on one manager.
     */
    private AdManager getAdManager() {
        if (adManager == null) {
            adManager = new AdManager(activity, forumStatus, "topic_list");
            adManager.disableAds(true);
        }
        return adManager;
    }

    /**
     * Resolves the forum for a card by id. In the forum feed the id is ignored and the feed's own
     * forum is returned. Otherwise the cached list is searched by the string form of each forum
     * id, so an id of 42 matches "42"; when nothing matches, ForumManager.getForumById is used.
     */
    public TapatalkForum findForum(String id) {
        if (forumStatus != null) {
            return forumStatus.tapatalkForum;
        }
        if (tapatalkForums == null) {
            tapatalkForums = new ArrayList<>();
        }
        for (TapatalkForum forum : tapatalkForums) {
            if (String.valueOf(forum.getId()).equals(id)) {
                return forum;
            }
        }
        return new ForumManager().getForumById(activity, id);
    }

    public FeedCardData getFeedCardData() {
        return feedCardData;
    }

    public void setFeedCardData(FeedCardData feedCardData) {
        this.feedCardData = feedCardData;
    }

    /**
     * Given to holders that report an action together with a data object; it forwards the name and
     * data to simpleCardActionListener and drops the position.
     */
    private CardActionObjectListener objectActionListener = new CardActionObjectListener() {
        @Override
        public void onAction(CardActionName name, Object data, int position) {
            if (simpleCardActionListener != null) {
                simpleCardActionListener.onCardAction(name, data);
            }
        }
    };

    /**
     * Forwards the item at the reported position to itemCallback, or null when the position is out
     * of range, such as -1 or an index past the end after a removal.
     */
    private CardActionIntListener intActionListener
            = new CardActionIntListener() {
        @Override
        public void onAction(CardActionName name, int position) {
            if (itemCallback != null) {
                itemCallback.onItem(position >= 0 && position < getItemCount() ? getItem(position) : null);
            }
        }
    };

    /**
     * Forwards the action to secondaryListener with the item at the position (null if out of
     * range) and the raw position.
     */
    private com.syledor.tapatalkpro.directory.feed.view.CardActionListener actionListener = new com.syledor.tapatalkpro.directory.feed.view.CardActionListener() {
        @Override
        public void onAction(CardActionName name, int position) {
            if (secondaryListener != null) {
                secondaryListener.onSecondaryCardAction(name, position >= 0 && position < getItemCount() ? getItem(position) : null, position);
            }
        }
    };


    /**
     * Position-based callback from holders that were given this adapter. The bounds check turns a
     * stale or negative position into a null item while the raw position is still passed on.
     */
    @Override
    public void onCardAction(CardActionName actionName, int position) {
        if (cardActionListener != null)
            cardActionListener.onCardAction(actionName, position >= 0 && position < getItemCount() ? getItem(position) : null, position);
    }

    /**
     * Object-based callback: the holder already supplies the object, so it is forwarded unchanged
     * with no list lookup.
     */
    @Override
    public void onAction(CardActionName actionName, Object object, int position) {
        if (cardActionListener != null)
            cardActionListener.onCardAction(actionName, object, position);
    }


    public void setCardActionListener(CardActionListener2 actionListener) {
        this.cardActionListener = actionListener;
    }

    /**
     * Alias for setCardActionListener; both set the same field.
     */
    public void setActionListener(CardActionListener2 actionListener) { setCardActionListener(actionListener); }

    public void setSecondaryListener(CardSecondaryListener secondaryListener) {
        this.secondaryListener = secondaryListener;
    }

    public void setItemCallback(ItemCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    public void setSimpleCardActionListener(SimpleCardActionListener simpleCardActionListener) {
        this.simpleCardActionListener = simpleCardActionListener;
    }

    /**
     * Alias for setSimpleCardActionListener.
     */
    public void setSimpleListener(SimpleCardActionListener simpleCardActionListener) { setSimpleCardActionListener(simpleCardActionListener); }

    /**
     * Removes the first equal item, if there is one. When this empties the list, the
     * "nodata_view_card" marker (view type 1002) is added so the feed shows its empty card instead
     * of nothing. A full notifyDataSetChanged follows, so no item animation runs.
     */
    @Override
    public void removeItem(Object o) {
        if (getItems().contains(o)) {
            getItems().remove(o);
        }
        if (getItems().size() == 0) {
            getItems().add("nodata_view_card");
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the items and then runs updateAdPositions, which continues from lastAdIndex and so
     * places ads among the new items without rescanning cards that already follow an ad.
     */
    public void addItems(ArrayList<Object> object) {
        getItems().addAll(object);
        updateAdPositions();
    }

    /**
     * A null or empty argument, as judged by StringUtils.isNotEmpty, leaves the current forums in
     * place; otherwise the contents are replaced. No refresh is triggered here.
     */
    public void setForums(List<Subforum> forums) {
        if (StringUtils.isNotEmpty(forums)) {
            getForums().clear();
            getForums().addAll(forums);
        }
    }

    /**
     * Negative positions are ignored. A position at or past the end removes nothing but still
     * refreshes, and, as in removeItem, an emptied list gets the no-data marker.
     */
    public void removeItemAt(int position) {
        if (position < 0)
            return;
        if (getItems().size() > position)
            getItems().remove(position);
        if (getItems().size() == 0) {
            getItems().add("nodata_view_card");
        }
        notifyDataSetChanged();
    }

    @Override
    public List<Object> getData() { return getItems(); }

    @Override
    public void removeAt(int position) { removeItemAt(position); }

    /**
     * removeCardAt, onDismissed and removeAt all end in removeItemAt.
     */
    public void removeCardAt(int position) { removeItemAt(position); }

    public void onDismissed(int position) { removeItemAt(position); }

    public void removeCard(Object card) { removeItem(card); }

    /**
     * The load-more calls map onto the base class loading row.
     */
    public void showLoadMore() { showTapatalkLoading(); }

    public void hideLoadMore() { hideTapatalkLoading(); }

    /**
     * True only in the forum feed when the forum neither allows guests nor has a logged-in user;
     * getItemViewType uses it to pick the members-only sign-in card.
     */
    public boolean isLoginRequired() {
        return forumStatus != null && !forumStatus.isGuestOkay() && !forumStatus.isLogin();
    }

    /**
     * Empties the items and the ads and resets lastAdIndex, so the next updateAdPositions starts
     * from the first-run position again. Without the reset, placement would resume at lastAdIndex
     * + frequency, possibly past the new list. No refresh is sent here.
     */
    public void clearItems() {
        getItems().clear();
        getAdManager().clearAds();
        lastAdIndex = 0;
    }

    public void setChatRoomCount(int count) {
        this.chatRoomCount = count;
    }

    /**
     * Like the other lazy getters, this never returns null, so binders and the ad counting can
     * test the list directly.
     */
    public List<UserBean> getOnlineUsers() {
        if (onlineUsers == null) {
            onlineUsers = new ArrayList<>();
        }
        return onlineUsers;
    }

    public List<PrivateMessage> getInboxMessages() {
        if (inboxMessages == null) {
            inboxMessages = new ArrayList<>();
        }
        return inboxMessages;
    }

    public List<NotificationData> getNotifications() {
        if (notifications == null) {
            notifications = new ArrayList<>();
        }
        return notifications;
    }

    private ArrayList<Topic> topics;

    public ArrayList<Topic> getTopics() {
        if (topics == null) {
            topics = new ArrayList<>();
        }
        return topics;
    }


    /**
     * Counts every entry, marker strings and inserted ad placements included.
     */
    @Override
    public int getItemCount() {
        return getItems().size();
    }

    /**
     * Marker strings each map to a fixed type, and beans are mapped by their class; BlogListItem
     * and Topic supply their own type through getCardType. Anything not matched, including unknown
     * strings or a FeedRecommendDataModel with another feed type, goes to the base class.
     */
    @Override
    public int getItemViewType(int position) {
        Object object = getItems().get(position);

        if (object instanceof String) {
            String string = (String) object;
            if ("item_welcome".equals(string)) {
                return 16781313;
            } else if ("nodata_view_card".equals(string)) {
                return 1002;
            } else if ("item_sign_in_card".equals(object)) {
                if (isLoginRequired())
                    return 16785413;
                return 16785409;
            } else if ("item_next_step_card".equals(object)) {
                return 16785410;
            } else if ("item_user_state".equals(object)) {
                return 16785412;
            } else if ("item_forum_subscribed_forums".equals(object)) {
                return 16777736;
            } else if ("item_chat_room".equals(object)) {
                return 16785414;
            } else if ("item_forum_recommendedUsers".equals(object)) {
                // Shares its type with a FeedRecommendDataModel of feed type "people";
                // onBindViewHolder builds a model for this marker.
                return 16777734;
            } else if ("item_forum_forums".equals(object)) {
                return 16777733;
            } else if ("item_space".equals(object)) {
                return 29;
            } else if ("item_lite_ann_topics".equals(object)) {
                return 16777730;
            } else if ("item_welcome_message".equals(object)) {
                return 16785411;
            } else if ("item_forum_feed_gallery".equals(object)) {
                return 16777475;
            } else if ("item_inbox".equals(object)) {
                return 16777732;
            } else if ("item_notification".equals(object)) {
                return 16777735;
            } else if ("item_currently_online".equals(object)) {
                return 16777745;
            } else if ("item_quick_action".equals(object)) {
                return 16781315;
            } else if ("vip_subscription_ads".equals(object)) {
                return 16781316;
            } else if ("item_vip_ads".equals(object)) {
                return 16785415;
            } else if ("personalize_tapatalk".equals(object)) {
                return 16781318;
            }
        } else if (object instanceof TapatalkForumList) {
            return 16777474;
        } else if (object instanceof BlogListItem) {
            return ((BlogListItem) object).getCardType();
        } else if (object instanceof FollowCardVM) {
            return 16781314;
        } else if (object instanceof FeedRecommendDataModel) {

            FeedRecommendDataModel model = (FeedRecommendDataModel) object;
            // Several feed types share one type: "trendinglist", "blogs" and "trend_tags" all map
            // to 16777479 and receive the same holder, which is given the whole model.
            if ("recommend_forums".equals(model.getFeedType()))
                return 16777473;
            else if ("people".equals(model.getFeedType()))
                return 16777734;
            else if ("trendinglist".equals(model.getFeedType()))
                return 16777479;
            else if ("blogs".equals(model.getFeedType()))
                return 16777479;
            else if ("gallery".equals(model.getFeedType()))
                return 16777475;
            else if ("trend_tags".equals(model.getFeedType()))
                return 16777479;
            else if ("category".equals(model.getFeedType()))
                return 16777476;
        } else if (object instanceof Topic) {
            return ((Topic) object).getCardType();
        } else if (object instanceof FeedCardItem) {
            return 16781317;
        } else if (object instanceof AsyncResult) {
            // AsyncResult items map by getType: 13 takes the notification card type, 15 the
            // gallery type, and 2, 3, 7, 8 and 9 the 16777479 type. Any other value falls through
            // to the base class.
            if (((AsyncResult) object).getType() == 13)
                return 16777735;
            else if (((AsyncResult) object).getType() == 3)
                return 16777479;
            else if (((AsyncResult) object).getType() == 2)
                return 16777479;
            else if (((AsyncResult) object).getType() == 15) {
                return 16777475;
            } else if (((AsyncResult) object).getType() == 8) {
                return 16777479;
            } else if (((AsyncResult) object).getType() == 9) {
                return 16777479;
            } else if (((AsyncResult) object).getType() == 7) {
                return 16777479;
            }
        }
        return super.getItemViewType(position);
    }

    public ArrayList<UserBean> getUsers() {
        if (users == null) {
            users = new ArrayList<>();
        }
        return users;
    }

    public ArrayList<UserBean> getChatRoomUsers() { return getUsers(); }

    public ArrayList<Topic> getAnnTopics() { return getTopics(); }

    public void setWelcomeMessage(FeedCardData feedCardData) { setFeedCardData(feedCardData); }

    public void addLoadingItem() { showTapatalkLoading(); }

    public void addSignInItem() { addSignInCard(); }

    public void refreshAds() { updateAdPositions(); }

    /** Cards run edge to edge on phones; tablets keep the side margin. */
    public boolean isFullWidth() { return !StringUtils.isTabletDevice(); }

    /**
     * Keeps at most one sign-in marker and puts it first: an existing one is removed before the
     * insert at index 0. Nothing happens while signInHidden is set, and the adapter is not
     * notified here.
     */
    public void addSignInCard() {
        if (getItems() == null) {
            return;
        }
        if (signInHidden) {
            return;
        }
        if (getItems().contains("item_sign_in_card")) {
            getItems().remove("item_sign_in_card");
        }
        signInCardAdded = true;
        getItems().add(0, "item_sign_in_card");
    }

    /**
     * Inserts inline ad placements after every "frequency" content cards; cards that
     * carry no content are not counted.
     */
    public void updateAdPositions() {
        AdManager adManager = getAdManager();

        // First run (lastAdIndex 0): start is the first index where an ad may go. With the vip
        // banner present, counting begins at the banner and the first ad comes frequency + 1
        // counted items later, so a banner at 2 with frequency 5 gives start 8. Without it, the
        // forum feed starts at 4 and the user feed just after firstAdPosition.
        int start;
        if (lastAdIndex == 0) {
            if (forumFeedMode) {
                if (getItems().indexOf("item_vip_ads") == -1) {
                    start = 4;
                } else {
                    lastAdIndex = getItems().indexOf("item_vip_ads");
                    start = lastAdIndex + adManager.getFrequency() + 1;
                }

            } else {
                if (getItems().indexOf("item_vip_ads") == -1) {
                    start = firstAdPosition + 1;
                } else {
                    lastAdIndex = getItems().indexOf("item_vip_ads");
                    start = lastAdIndex + adManager.getFrequency() + 1;
                }
            }
        } else {
            // Later runs resume: the previous loop left its next candidate at lastAdIndex +
            // frequency, so recomputing it here keeps the same spacing. For example, an ad at 7
            // with frequency 5 leaves lastAdIndex 8, and the next start is 13.
            start = lastAdIndex + adManager.getFrequency();
        }

        // Each pass of the outer loop places at most one ad, while the candidate index is still
        // inside the list or at its end.
        int i = start;
        while (i <= getItems().size()) {
            // Scans from lastAdIndex up to the candidate index. Each item that does not count as
            // content pushes the candidate one further, so spacers and similar cards do not
            // shorten the gap. With lastAdIndex 2 and i 7, one "item_space" among items 2 to 6
            // moves i to 8, and item 7 is then scanned too.
            for (int k = lastAdIndex; i <= getItems().size() && k < i; k++) {
                boolean needPut;
                // In the forum feed a section marker counts only when the list it shows has data,
                // so empty sections add no spacing. The user-state card, the vip banner and Topic
                // items always count; any other item, such as a placed ad, does not.
                if (forumFeedMode) {
                    Object object = getItems().get(k);
                    if ("item_chat_room".equals(object)) {
                        needPut = chatRoomCount > 0;
                    } else if ("item_inbox".equals(object)) {
                        needPut = StringUtils.isNotEmpty(getInboxMessages());
                    } else if ("item_notification".equals(object)) {
                        needPut = StringUtils.isNotEmpty(getNotifications());
                    } else if ("item_currently_online".equals(object)) {
                        needPut = StringUtils.isNotEmpty(getOnlineUsers());
                    } else if ("item_forum_trending_discussions".equals(object)) {
                        if (trendingDiscussions == null) {
                            trendingDiscussions =  new ArrayList<>();
                        }
                        needPut = StringUtils.isNotEmpty(trendingDiscussions);
                    } else if ("item_forum_new_articles".equals(object)) {
                        if (newArticles == null) {
                            newArticles =  new ArrayList<>();
                        }
                        needPut = StringUtils.isNotEmpty(newArticles);
                    } else if ("item_forum_forums".equals(object)) {
                        needPut = StringUtils.isNotEmpty(getForums());
                    } else if ("item_forum_recommendedUsers".equals(object)) {
                        needPut = StringUtils.isNotEmpty(getRecommendedUsers());
                    } else if ("item_forum_subscribed_forums".equals(object)) {
                        needPut = StringUtils.isNotEmpty(getSubscribedForums());
                    } else {
                        needPut = "item_user_state".equals(object) || "item_vip_ads".equals(object) || object instanceof Topic;
                    }
                } else {
                    // In the user feed, BlogListItem and FollowCardVM count. A Topic counts unless
                    // its feed type is "personalize_tapatalk", a String counts unless it is one of
                    // the layout markers listed, and any other object counts unless it is a
                    // FeedCardItem.
                    Object object = getItems().get(k);
                    needPut = object instanceof BlogListItem ||
                            object instanceof FollowCardVM ||
                            (object instanceof Topic
                                    ? !"personalize_tapatalk".equals(((Topic) object).getFeedType())
                                    : object instanceof String
                                    ? !"item_user_state".equals(object) &&
                                            !"item_next_step_card".equals(object) &&
                                            !"item_quick_action".equals(object) &&
                                            !"item_welcome".equals(object) &&
                                            !"feed_card_recent_forum".equals(object) &&
                                            !"item_space".equals(object)
                                    : !(object instanceof FeedCardItem));
                }

                if (!needPut) {
                    i++;
                }
            }

            // Checked again because the scan may have pushed i past the end. In that case no ad is
            // placed, the outer loop ends, and lastAdIndex is kept for the next call.
            if (i <= getItems().size()) {
                AdController adController = adManager.createPlacement("inside");
                adController.inFeed = true;
                // No ad is inserted directly after the vip banner, but lastAdIndex and i still
                // advance as if one had been.
                if (!"item_vip_ads".equals(getItems().get(i - 1))) {
                    getItems().add(i, adController);
                }
                int frequency = adManager.getFrequency();
                // The ad now sits at i, so counting restarts just past it and the next candidate
                // lies frequency + 1 further on. For example, an ad at 1 with frequency 5 gives
                // lastAdIndex 2 and i 7.
                lastAdIndex = i + 1;
                i = i + frequency + 1;

            }

        }

    }

    public List<Subforum> getSubscribedForums() {
        if (subscribedForums == null) {
            subscribedForums = new ArrayList<>();
        }
        return subscribedForums;
    }

    /**
     * Full refresh with no change to the list itself.
     */
    @Override
    public void refreshData() {
        notifyDataSetChanged();
    }

    public List<UserBean> getRecommendedUsers() {
        if (recommendedUsers == null) {
            recommendedUsers = new ArrayList<UserBean>();
        }
        return recommendedUsers;
    }

    public List<Subforum> getForums() {
        if (forums == null) {
            forums = new ArrayList<Subforum>();
        }
        return forums;
    }

    /**
     * Binds by the view type computed for this position. Most branches read from the item, while
     * section markers bind from the adapter's list fields. The base class bind runs once for every
     * position: the 16777479 branch calls it before its early return, and all others reach the
     * call at the end.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Object object = getItems().get(position);
        int viewType = getItemViewType(position);
        if (16781317 == viewType) {
            FeedCardItem cardItem = (FeedCardItem) object;
            cardBinder.bindCard((FeedCardViewHolder) viewHolder, cardItem.cardType);
        } else if (16785412 == viewType) {
            // The user-state card takes its card type from forumStatus.getUserType(), so this
            // branch needs a forum status.
            cardBinder.bindCard((FeedCardViewHolder) viewHolder, forumStatus.getUserType());
        } else if (16781313 == viewType) {
            WelcomeCardHolder cardHolder = (WelcomeCardHolder) viewHolder;
            cardHolder.setupPagerIfEmpty();
        } else if (16781314 == viewType) {
            FollowForumCardHolder holder = (FollowForumCardHolder) viewHolder;
            holder.bind((FollowCardVM) object);
        } else if (16785409 == viewType ||
                16785413 == viewType) {
            ForumCoverViewHolder holder = (ForumCoverViewHolder) viewHolder;
            // Both sign-in types share ForumCoverViewHolder. The activity is cast to
            // BaseForumActivity here, so this card needs such a host.
            holder.bindForum((BaseForumActivity) activity, forumStatus);
        } else if (14 == viewType) {
            SubforumCardHolder holder = (SubforumCardHolder) viewHolder;
            // subforumCards is created empty on the first bind and reused after that.
            holder.bindSubforums(activity, forumStatus, subforumCards != null ? subforumCards : (subforumCards = new ArrayList<>()));
        } else if (16777734 == viewType) {
            FeedRecommendDataModel model;
            // The forum-feed marker has no model, so one is built here from recommendedUsers, with
            // feed type "people" and the forum's name and id; this path reads
            // forumStatus.tapatalkForum. Other items of this type are already models.
            if (object instanceof String && "item_forum_recommendedUsers".equals(getItem(position))) {
                model = new FeedRecommendDataModel();
                model.setFeedType("people");
                model.setForumName(forumStatus.tapatalkForum.getName());
                model.setForumID(forumStatus.getForumId());
                model.setDataList((ArrayList) getRecommendedUsers());
            } else {
                model = (FeedRecommendDataModel) object;
            }
            UserCardHolder holder = (UserCardHolder) viewHolder;
            cardBinder.bindPeopleHomeCard(holder, model, forumStatus);
            if (forumFeedMode) {
                holder.setTitle(activity.getString(R.string.opinion_leaders_to_follow));
            }
        } else if (16777473 == viewType) {
            cardBinder.bindInterestHomeCard((RecommendGroupViewHolder) viewHolder, (FeedRecommendDataModel) object);
        } else if (16777476 == viewType) {
            RecommendCardViewHolder holder = (RecommendCardViewHolder) viewHolder;
            FeedRecommendDataModel model = (FeedRecommendDataModel) object;
            holder.bindInterestTags(model.getDataList());
        } else if (16777474 == viewType) {
            TrendingGroupViewHolder holder = (TrendingGroupViewHolder) viewHolder;
            TapatalkForumList list = (TapatalkForumList) getItem(position);
            holder.setForums(list.forums);
        } else if (16785414 == viewType) {
            FeedChatRoomViewHolder holder = (FeedChatRoomViewHolder) viewHolder;
            // Makes sure the users list exists before the chat room card is bound; the holder
            // itself gets only the forum status and chatRoomCount.
            getUsers();
            holder.bindChatRoom(forumStatus, chatRoomCount);
        } else if (isDetailType(viewType)) {
            if (object instanceof Topic) {
                Topic topic = (Topic) object;
                if (topic.getTapatalkForum() == null) {
                    topic.setTapatalkForum(findForum(topic.getTapatalkForumId()));
                }
                topic.setFeedTopic(true);
                if (forumFeedMode) {
                    topic.setHomeCard(true);
                    topic.setForumFeedTopic(true);
                } else {
                    topic.setUserFeedTopic(true);
                }
                topic.setCardPosition(position + 1);
                if (forumStatus != null) {
                    topic.setLiteMode(forumStatus.isLiteMode());
                }
                ((TopicCardViewHolder) viewHolder).bind(topic, viewType);
            } else {
                // Any other detail item is cast to BlogListItem; it gets no home-card flag and no
                // card position.
                BlogListItem blogListItem = (BlogListItem) object;
                if (blogListItem.getTapatalkForum() == null) {
                    blogListItem.setTapatalkForum(findForum(blogListItem.getTapatalkForumId()));
                }
                blogListItem.setFeedTopic(true);
                if (forumFeedMode) {
                    blogListItem.setForumFeedTopic(true);
                } else {
                    blogListItem.setUserFeedTopic(true);
                }
                ((TopicCardViewHolder) viewHolder).bindBlog(blogListItem, viewType);
            }
        } else if (viewType == 16777736) {
            SubscribedForumsViewHolder holder = (SubscribedForumsViewHolder) viewHolder;
            holder.bindSubforums(activity, getSubscribedForums());
        } else if (viewType == 16777730) {
            AnnouncementCardViewHolder holder = (AnnouncementCardViewHolder) viewHolder;
            holder.bindForumList(forumStatus, getTopics());
        } else if (16785410 == viewType) {
            // Skipped without a forum status, which leaves the holder as it was created.
            if (forumStatus != null) {
                ForumUpdateViewHolder holder = (ForumUpdateViewHolder) viewHolder;
                holder.bind(forumStatus);
            }
        } else if (16777733 == viewType) {
            TrendingForumsViewHolder holder = (TrendingForumsViewHolder) viewHolder;
            holder.bindSubforums(forumStatus, getForums());
        } else if (29 == viewType) {
            FeedSpacerViewHolder holder = (FeedSpacerViewHolder) viewHolder;
            // The spacer height is set again at bind time to 12dp, the same height it was given at
            // creation.
            holder.setItemHeight(0, StringUtils.dpToPx(activity, 12f));
        } else if (16777479 == viewType && (object instanceof FeedRecommendDataModel || object instanceof AsyncResult)) {
            if (object instanceof FeedRecommendDataModel) {
                RecommendCardViewHolder holder = (RecommendCardViewHolder) viewHolder;
                holder.bindFeedModel((FeedRecommendDataModel) object);
            } else {
                RecommendCardViewHolder holder = (RecommendCardViewHolder) viewHolder;
                holder.bindDataModel((AsyncResult) object, forumStatus);
            }
            super.onBindViewHolder(viewHolder, position);
            return;
        } else if (16785411 == viewType) {
            WelcomeMessageViewHolder holder = (WelcomeMessageViewHolder) viewHolder;
            holder.bindCard(getFeedCardData(), forumStatus);
        } else if (16777475 == viewType) {
            // Gallery cards built from an AsyncResult get a fixed title and an empty subtitle.
            // Those built from a model show the forum name, use the gallery label as subtitle and
            // add the forum logo.
            if (object instanceof AsyncResult) {
                GalleryCardViewHolder holder = (GalleryCardViewHolder) viewHolder;
                holder.setTitle(activity.getString(R.string.upper_gallery));
                holder.setSubTitle("");
                ArrayList feeds = (ArrayList) ((AsyncResult) object).getData();
                holder.setItems(feeds);
            } else if (object instanceof FeedRecommendDataModel) {
                GalleryCardViewHolder holder = (GalleryCardViewHolder) viewHolder;
                FeedRecommendDataModel model = (FeedRecommendDataModel) object;
                holder.setTitle(model.getForumName());
                holder.setSubTitle(activity.getString(R.string.upper_gallery));
                holder.setIconUrl(model.getFlogo());
                ArrayList feeds = model.getDataList();
                holder.setItems(feeds);
            }
        } else if (16777732 == viewType) {
            InboxCardViewHolder holder = (InboxCardViewHolder) viewHolder;
            holder.setMessages(getInboxMessages());
        } else if (16777735 == viewType) {
            // The item at this position is cast to AsyncResult and handed to the holder whole.
            AsyncResult result = (AsyncResult) getItem(position);
            NotificationCardViewHolder holder = (NotificationCardViewHolder) viewHolder;
            holder.setNotifications(result);
        } else if (16777745 == viewType) {
            RecommendCardViewHolder holder = (RecommendCardViewHolder) viewHolder;
            holder.bindOnlineUsers(getOnlineUsers(), forumStatus);
        }

        super.onBindViewHolder(viewHolder, position);
    }

    /**
     * Types 1000, 1001 and 1002 (the no-data card), plus any type that FeedAdapter.isDefaultType
     * accepts, are built by the base class. Every other branch inflates a layout and returns at
     * once, and an unmatched type ends with null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (1002 == viewType || 1000 == viewType || 1001 == viewType || FeedAdapter.isDefaultType(viewType)) {
            viewHolder = super.onCreateViewHolder(viewGroup, viewType);
        } else {
            if (viewType == 16781313) {
                View view = LayoutInflater.from(activity).inflate(R.layout.feed_welcomecard_view, viewGroup, false);
                return new WelcomeCardHolder(view, this);
            } else if (viewType == 16781317) {
                // Three types share the profile-info card layout but not the holder:
                // FeedCardViewHolder here and for the user-state card, and CustomizeCardViewHolder
                // for 16781318.
                View view = LayoutInflater.from(activity).inflate(R.layout.feed_confirm_profileinfo_cardview, viewGroup, false);
                return new FeedCardViewHolder(view);
            } else if (viewType == 16785412) {
                View view = LayoutInflater.from(activity).inflate(R.layout.feed_confirm_profileinfo_cardview, viewGroup, false);
                return new FeedCardViewHolder(view);
            } else if (viewType == 16781314) {
                View view = LayoutInflater.from(activity).inflate(R.layout.feedcard_followsforum_view, viewGroup, false);
                return new FollowForumCardHolder(view, this);
            } else if (viewType == 16785409) {
                View view = LayoutInflater.from(activity).inflate(R.layout.forumhome_sign_in_card, viewGroup, false);
                // The sign-in and members-only types use different layouts with the same holder,
                // matching the two types that getItemViewType returns for the sign-in marker.
                return new ForumCoverViewHolder(view, this);
            } else if (viewType == 16785413) {
                View view = LayoutInflater.from(activity).inflate(R.layout.forumhome_member_only_card, viewGroup, false);
                return new ForumCoverViewHolder(view, this);
            } else if (viewType == 16781318) {
                View view = LayoutInflater.from(activity).inflate(R.layout.feed_confirm_profileinfo_cardview, viewGroup, false);
                return new CustomizeCardViewHolder(view, forumFeedMode, this);
            } else if (viewType == 14) {
                View view = LayoutInflater.from(activity).inflate(R.layout.trending_v_list_view, viewGroup, false);
                return new SubforumCardHolder(view, this);
            } else if (viewType == 16777734) {
                View view = LayoutInflater.from(activity).inflate(R.layout.trending_v_list_view, viewGroup, false);
                return new UserCardHolder(activity, view, forumFeedMode);
            } else if (viewType == 16777476) {
                View view = LayoutInflater.from(activity).inflate(R.layout.trending_v_list_view, viewGroup, false);
                // Category models get only the object listener; the 16777479 and online-users
                // holders below get the adapter and all three listeners.
                return new RecommendCardViewHolder(view, objectActionListener);
            } else if (viewType == 16777473) {
                View view = LayoutInflater.from(activity).inflate(R.layout.trending_v_list_view, viewGroup, false);
                return new RecommendGroupViewHolder(activity, view);
            } else if (viewType == 16785414) {
                View view = LayoutInflater.from(activity).inflate(R.layout.feed_chatroom_cardview, viewGroup, false);
                return new FeedChatRoomViewHolder(view, this);
            } else if (viewType == 16777474) {
                View view = LayoutInflater.from(activity).inflate(R.layout.layout_recent_forum, viewGroup, false);
                // TrendingGroupViewHolder and GalleryCardViewHolder receive cardActionListener as
                // it is at creation, so a listener set later is not passed to holders that already
                // exist.
                return new TrendingGroupViewHolder(view, cardActionListener);
            } else if (isDetailType(viewType)) {
                View view = LayoutInflater.from(activity).inflate(R.layout.card_layout, viewGroup, false);
                // Detail cards get a flag that is true unless the forum status is in lite mode.
                // The view type is passed on so that one holder class serves every detail type.
                return new TopicCardViewHolder(view, viewType, forumStatus == null || !forumStatus.isLiteMode(), this);
            } else if (viewType == 16777736) {
                View view = LayoutInflater.from(activity).inflate(R.layout.trending_v_list_view, viewGroup, false);
                return new SubscribedForumsViewHolder(view, forumStatus, this);
            } else if (16785410 == viewType) {
                View view = LayoutInflater.from(activity).inflate(R.layout.card_forum_update, viewGroup, false);
                return new ForumUpdateViewHolder(view, this);
            } else if (16777733 == viewType) {
                View view = LayoutInflater.from(activity).inflate(R.layout.trending_v_list_view, viewGroup, false);
                return new TrendingForumsViewHolder(view, this);
            } else if (29 == viewType) {
                // The spacer is a plain View sized in code, full width and 12dp high, so no layout
                // is inflated.
                View view = new View(activity);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(activity, 12f)));
                return new FeedSpacerViewHolder(view);
            } else if (16777479 == viewType) {
                View view = LayoutInflater.from(activity).inflate(R.layout.trending_v_list_view, viewGroup, false);
                return new RecommendCardViewHolder(view, forumStatus,
                        this, actionListener, intActionListener, objectActionListener);
            } else if (16777730 == viewType) {
                View view = LayoutInflater.from(activity).inflate(R.layout.trending_v_list_view, viewGroup, false);
                return new AnnouncementCardViewHolder(view, 1, this);
            } else if (16785411 == viewType) {
                View view = LayoutInflater.from(activity).inflate(R.layout.layout_forum_feed_welcome_message, viewGroup, false);
                return new WelcomeMessageViewHolder(view, this);
            } else if (16777475 == viewType) {
                View view = LayoutInflater.from(activity).inflate(R.layout.trending_v_list_view, viewGroup, false);
                return new GalleryCardViewHolder(view, forumStatus, cardActionListener);
            } else if (16777732 == viewType) {
                View view = LayoutInflater.from(activity).inflate(R.layout.trending_v_list_view, viewGroup, false);
                return new InboxCardViewHolder(view, forumStatus, this);
            } else if (16777735 == viewType) {
                View view = LayoutInflater.from(activity).inflate(R.layout.trending_v_list_view, viewGroup, false);
                return new NotificationCardViewHolder(view, forumStatus, this);
            } else if (16777745 == viewType) {
                View view = LayoutInflater.from(activity).inflate(R.layout.trending_v_list_view, viewGroup, false);
                return new RecommendCardViewHolder(view, forumStatus,
                        this, actionListener, intActionListener, objectActionListener);
            } else if (16781315 == viewType) {
                View view = LayoutInflater.from(activity).inflate(R.layout.layout_quick_action, viewGroup, false);
                return new QuickActionCardViewHolder(view, this);
            } else if (16781316 == viewType) {
                View view = LayoutInflater.from(activity).inflate(R.layout.vip_purchase_banner_layout, viewGroup, false);
                // Both vip banner types share one layout; the second argument is 1 for
                // "vip_subscription_ads" and 2 for "item_vip_ads".
                return new VipBannerViewHolder(view, 1);
            } else if (16785415 == viewType) {
                View view = LayoutInflater.from(activity).inflate(R.layout.vip_purchase_banner_layout, viewGroup, false);
                return new VipBannerViewHolder(view, 2);
            }
        }
        return viewHolder;
    }
}
