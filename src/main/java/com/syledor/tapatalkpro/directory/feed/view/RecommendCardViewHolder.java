/*
 * Shows a card with a header and a nested RecyclerView list of topics, blogs, users or interest
 * tags. Each bind method builds a fresh FeedCardAdapter, sets the header text and click actions,
 * then fills the list through a DiffUtil diff, or shows a placeholder when there are no items. The
 * constructor wires the header controls to separate listeners: view-all to clickListener, the more
 * icon to actionHandler and the forum icon to iconClickListener, while taps on nested rows reach
 * the object listener through the adapter. The action fields are read at click time, so a click
 * dispatches nothing useful until a bind has set them.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.directory.FeedLoader;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.AsyncResult;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.directory.feed.ListDiffCallback;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

public final class RecommendCardViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    private View moreIcon;
    private RecyclerView recyclerView;
    private TextView selectAllButton;
    private View blankView;
    private View placeholderView;
    /**
     * Public and set by each bind; a bind that does not set one keeps the previous card's value.
     */
    public CardActionName moreClickAction;
    public CardActionName allClickAction;
    public CardActionName itemClickAction;
    private ImageView forumIcon;
    private View cardTitle;
    private TextView subTitleView;
    private View dividerView;
    private ForumStatus forumStatus;
    private CardActionObjectListener listener;

    public RecommendCardViewHolder(View itemView, CardActionObjectListener cardActionObjectListener) {
        // Passes null for the forum status and all three header listeners, so header taps are only
        // tracked and never dispatched, and the list uses the shared content pool.
        this(itemView, null, null, null, null, cardActionObjectListener);
    }

    public RecommendCardViewHolder(View itemView, ForumStatus forumStatus, FeedActionHandler actionHandler, CardActionListener clickListener, CardActionIntListener iconClickListener, CardActionObjectListener listener) {
        super(itemView);
        this.forumStatus = forumStatus;
        titleView = itemView.findViewById(R.id.google_trending_group_title);
        moreIcon = itemView.findViewById(R.id.google_trending_group_moreaction_icon);
        recyclerView = itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);
        selectAllButton = itemView.findViewById(R.id.layout_recommend_card_view_selectall_btn);
        forumIcon = itemView.findViewById(R.id.forum_icon);
        cardTitle = itemView.findViewById(R.id.feed_card_title);
        subTitleView = itemView.findViewById(R.id.trending_title_sub_title);
        moreIcon.setVisibility(View.VISIBLE);
        dividerView = itemView.findViewById(R.id.google_trending_group_divider);
        this.listener = listener;

        boolean lightTheme = ThemeSettings.isLightTheme(itemView.getContext());
        titleView.setTextColor(ActivityCompat.getColor(itemView.getContext(), lightTheme ? R.color.text_black_3b : R.color.all_white));
        selectAllButton.setText(R.string.view_all);
        com.syledor.tapatalkpro.util.tk.ThemeUtil.setForumTextColor(itemView.getContext(), selectAllButton);

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemView.getContext() instanceof SlidingMenuActivity) {
                    CardActionTracker.trackCardOrdinalClick(allClickAction, "All");
                } else if (itemView.getContext() instanceof AccountEntryActivity) {
                    CardActionTracker.trackCardClick(allClickAction, "All");
                }

                // View-all dispatches only when both a clickListener and an allClickAction are
                // present; tracking still runs without them.
                if (clickListener != null && allClickAction != null) {
                    clickListener.onAction(allClickAction, getAdapterPosition());
                }
            }
        });

        moreIcon.setOnClickListener(v -> {
            // Taps are ignored while the card has no adapter position.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            if (itemView.getContext() instanceof SlidingMenuActivity) {
                // Tracking is labelled with allClickAction, but the dispatch below uses
                // moreClickAction.
                CardActionTracker.trackCardOrdinalClick(allClickAction, "More");
            } else if (itemView.getContext() instanceof AccountEntryActivity) {
                CardActionTracker.trackCardClick(allClickAction, "More");
            }

            if (actionHandler != null && moreClickAction != null)
                actionHandler.onCardAction(moreClickAction, getAdapterPosition());
        });

        forumIcon.setOnClickListener(v -> {
            if (iconClickListener != null) {
                // Sends itemClickAction, which only bindFeedModel and bindOnlineUsers set.
                iconClickListener.onAction(itemClickAction, getAdapterPosition());
            }
        });

        blankView = itemView.findViewById(R.id.layout_recommend_card_view_blankview);
        placeholderView = itemView.findViewById(R.id.placeholder_card);

        itemView.findViewById(R.id.topPadding).setVisibility(View.GONE);
        itemView.findViewById(R.id.bottomPadding).setVisibility(View.GONE);

        // Start state: list and blank view hidden, placeholder shown until a bind supplies items.
        recyclerView.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);

        // With a forum status the subtitle and forum icon start hidden; the bind methods later set
        // these again themselves.
        if (this.forumStatus != null) {
            subTitleView.setVisibility(View.GONE);
            forumIcon.setVisibility(View.GONE);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
            forumIcon.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        // Recycling children on detach returns row views to the pool chosen below, which is shared
        // across cards; prefetching starts with welcomeMaxShows rows.
        layoutManager.setRecycleChildrenOnDetach(true);
        layoutManager.setItemPrefetchEnabled(true);
        layoutManager.setInitialPrefetchItemCount(FeedLoader.welcomeMaxShows);
        recyclerView.setLayoutManager(layoutManager);
        // Cards without a forum share one content pool; forum cards share a pool per forum id.
        if (this.forumStatus == null) {
            recyclerView.setRecycledViewPool(DirectoryPoolHolder.INSTANCE.getContentPool());
        } else {
            recyclerView.setRecycledViewPool(DirectoryPoolHolder.INSTANCE.getCardPool(this.forumStatus.getId()));
        }

        // Nested scrolling is off so the outer list does the scrolling.
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * The diff is computed while the adapter's list still holds its old items; then the list is
     * replaced and the updates are dispatched. With a fresh adapter the old list is empty, so [a,
     * b, c] dispatches three insertions.
     */
    private void bindItems(List<Object> items, ForumStatus forumStatus, FeedCardAdapter adapter) {
        // Overwrites the adapter's status, which changes how topic and user rows bind (lite mode,
        // forum id).
        adapter.forumStatus4 = forumStatus;
        if (StringUtils.notEmptyList(items)) {
            recyclerView.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
            // View-all is shown whenever there are items; callers that don't want it hide it after
            // this call.
            selectAllButton.setVisibility(View.VISIBLE);
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ListDiffCallback(adapter.getItems(), items));
            adapter.getItems().clear();
            adapter.getItems().addAll(items);
            result.dispatchUpdatesTo(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
        }
    }

    public final void bindFeedModel(FeedRecommendDataModel dataModel) {
        FeedCardAdapter feedCardAdapter = new FeedCardAdapter(((Activity) this.itemView.getContext()), this.forumStatus, this.listener);
        this.recyclerView.setAdapter(feedCardAdapter);
        // All three header actions use the model's single action name.
        this.moreClickAction = dataModel.cardActionName;
        this.allClickAction = dataModel.cardActionName;
        this.itemClickAction = dataModel.cardActionName;

        this.titleView.setText(dataModel.title);
        // Subtitle and icon are shown here whatever the constructor chose.
        this.subTitleView.setVisibility(View.VISIBLE);
        this.subTitleView.setText(dataModel.subTitle);
        this.forumIcon.setVisibility(View.VISIBLE);

        // The theme-matched gray icon is used as the fallback image for the forum icon.
        ImageLoader.loadIcon(dataModel.iconUrl, this.forumIcon, ThemeUtil.getResByTheme(this.itemView.getContext(), Integer.valueOf(R.drawable.tapatalk_icon_gray), Integer.valueOf(R.drawable.tapatalk_icon_gray_dark)));
        // Passes a null forum status, so feed-model rows bind without forum context.
        bindItems(dataModel.getDataList(), null, feedCardAdapter);
        // The tag combines the feed type and forum id from the model.
        itemView.setTag(dataModel.getFeedType() + dataModel.getForumID());
    }

    public final void bindDataModel(AsyncResult result, ForumStatus forumStatus) {
        // The adapter is built with the holder's status, but forumStatus4 is then replaced by the
        // argument.
        FeedCardAdapter feedCardAdapter = new FeedCardAdapter(((Activity) this.itemView.getContext()), this.forumStatus, this.listener);
        this.recyclerView.setAdapter(feedCardAdapter);
        feedCardAdapter.getItems().clear();
        feedCardAdapter.forumStatus4 = forumStatus;
        this.moreClickAction = result.getMoreAction();
        this.allClickAction = result.getAllAction();

        this.titleView.setText(result.getTitle());
        this.subTitleView.setVisibility(View.GONE);
        this.forumIcon.setVisibility(View.GONE);

        new StringBuilder("-------------").append(result.getSourceType()).append(result.getDataList());
        // The data list is cast to ArrayList, so it must be one (or null) for this check to work.
        if (result.getDataList() != null && ((ArrayList) result.getDataList()).size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.VISIBLE);
            feedCardAdapter.forumStatus4 = forumStatus;
            DiffUtil.DiffResult result1 = DiffUtil.calculateDiff(new ListDiffCallback(feedCardAdapter.getItems(), ((List<Object>) result.getDataList())));
            feedCardAdapter.getItems().clear();
            feedCardAdapter.getItems().addAll((List<Object>) result.getDataList());
            result1.dispatchUpdatesTo(feedCardAdapter);
            // For source type 2 the list is shown but view-all stays hidden.
            if (result.getSourceType() == 2) selectAllButton.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
        }
    }

    public final void bindInterestTags(ArrayList<InterestTag> tagsModel) {
        FeedCardAdapter feedCardAdapter = new FeedCardAdapter(((Activity) this.itemView.getContext()), this.forumStatus, listener);
        recyclerView.setAdapter(feedCardAdapter);
        // bindItems makes view-all visible when there are tags, so it is hidden again right after.
        bindItems((List<Object>) ((List) tagsModel), null, feedCardAdapter);
        selectAllButton.setVisibility(View.GONE);
        moreIcon.setVisibility(View.GONE);
        forumIcon.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        subTitleView.setVisibility(View.GONE);
        // The title is the explore string upper-cased with the default locale.
        titleView.setText(TapatalkApp.getInstance().getApplicationContext().getString(R.string.explore).toUpperCase());
    }

    public final void bindOnlineUsers(List<UserBean> items, ForumStatus forumStatus) {
        FeedCardAdapter feedCardAdapter = new FeedCardAdapter((Activity) itemView.getContext(), this.forumStatus, listener);
        recyclerView.setAdapter(feedCardAdapter);
        // All three actions are the currently-online more action, so the more icon and forum icon
        // report the same name.
        moreClickAction = CardActionName.ForumCurrentlyOnlineCard_MoreAction;
        allClickAction = CardActionName.ForumCurrentlyOnlineCard_MoreAction;
        itemClickAction = CardActionName.ForumCurrentlyOnlineCard_MoreAction;

        titleView.setText(itemView.getContext().getString(R.string.currently_online).toUpperCase());
        subTitleView.setVisibility(View.GONE);
        // The forum status argument reaches the adapter here, so user rows get that forum's id for
        // avatar URLs.
        bindItems((ArrayList) items, forumStatus, feedCardAdapter);
    }


}
