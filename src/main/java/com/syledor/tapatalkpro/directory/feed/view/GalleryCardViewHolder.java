/*
 * Builds and updates a feed card that shows a titled two-column staggered grid of gallery tiles.
 * The card also has a header icon, title and subtitle, a more-action icon and a view-all button.
 * The constructor looks up the views, applies theme colours, padding, decoration and a
 * recycled-view pool, and attaches click listeners; the card then starts in placeholder state with
 * the grid hidden. setItems later switches between placeholder and grid and pushes list changes
 * into the nested GalleryAdapter through DiffUtil. setTitle, setSubTitle and setIconUrl update the
 * header. listener and adapter are package-visible so the gallery click-listener classes can reach
 * them.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.directory.FeedLoader;
import com.syledor.tapatalkpro.activity.forum.feed.GalleryItemDecoration;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.directory.feed.CardActionListener2;
import com.syledor.tapatalkpro.directory.feed.ListDiffCallback;
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeResUtil;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.syledor.tapatalkpro.util.tk.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

import java.util.List;

public final class GalleryCardViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    /**
     * The constructor attaches the view-all, more, icon, title and subtitle click handlers only
     * when this is non-null.
     */
    CardActionListener2 listener;
    private ForumStatus forumStatus;
    private ImageView iconView;
    private TextView titleView;
    private TextView subTitleView;
    private TextView selectAllButton;
    private View blankView;
    private View placeholderView;
    private View titleContainer;
    private RecyclerView recyclerView;
    GalleryAdapter adapter;
    /**
     * Screen orientation as of construction or the last setItems call. A difference is passed to
     * the diff callback as a changed flag.
     */
    private int orientation;

    public GalleryCardViewHolder(View itemView, ForumStatus forumStatus, CardActionListener2 listener) {
        super(itemView);
        this.forumStatus = forumStatus;
        this.listener = listener;
        this.context = itemView.getContext();

        // Recorded here so that the first setItems call can tell whether the orientation changed
        // since construction.
        orientation = context.getResources().getConfiguration().orientation;

        boolean isLightTheme = ThemeSettings.isLightTheme(context);

        titleView = itemView.findViewById(R.id.google_trending_group_title);
        selectAllButton = itemView.findViewById(R.id.layout_recommend_card_view_selectall_btn);
        ImageView moreButton = itemView.findViewById(R.id.google_trending_group_moreaction_icon);
        recyclerView = itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);
        blankView = itemView.findViewById(R.id.layout_recommend_card_view_blankview);
        placeholderView = itemView.findViewById(R.id.placeholder_card);
        recyclerView = itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);
        iconView = itemView.findViewById(R.id.forum_icon);
        titleContainer = itemView.findViewById(R.id.feed_card_title);
        subTitleView = itemView.findViewById(R.id.trending_title_sub_title);


        itemView.findViewById(R.id.divider_above_view_all_btn).setVisibility(View.VISIBLE);
        titleView.setTextColor(ActivityCompat.getColor(context, isLightTheme ? R.color.text_black_3b : R.color.all_white));
        titleView.setText(context.getString(R.string.upper_gallery).toUpperCase());
        moreButton.setVisibility(View.VISIBLE);

        // Two vertical columns. Nested scrolling is turned off so the inner grid does not take
        // scroll gestures on its own inside the outer feed list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setItemPrefetchEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);


        int paddingStart = DisplayUtils.getDimensionPixelOffset2(itemView.getContext(), R.dimen.gallery_card_padding_start);
        int paddingTop = DisplayUtils.getDimensionPixelOffset2(itemView.getContext(), R.dimen.gallery_card_padding_top);
        int paddingEnd = DisplayUtils.getDimensionPixelOffset2(itemView.getContext(), R.dimen.gallery_card_padding_end);
        int paddingBottom = DisplayUtils.getDimensionPixelOffset2(itemView.getContext(), R.dimen.gallery_card_padding_start);

        recyclerView.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
        // The decoration is added once per holder because this code runs only in the constructor.
        // Adding it again elsewhere would stack the spacing.
        recyclerView.addItemDecoration(new GalleryItemDecoration(itemView.getContext()));
        selectAllButton.setVisibility(View.VISIBLE);
        selectAllButton.setText(context.getString(R.string.view_all).toUpperCase());

        if (listener != null) {
            selectAllButton.setOnClickListener(new GallerySeeMoreClickListener(this));
            moreButton.setOnClickListener(new GalleryMoreClickListener(this));
        }

        ThemeUtil.setForumBackgroundColor(context, selectAllButton);
        itemView.findViewById(R.id.topPadding).setVisibility(View.GONE);
        itemView.findViewById(R.id.bottomPadding).setVisibility(View.GONE);
        // Initial placeholder state: the grid, blank view and view-all button are hidden, so the
        // button made visible above is hidden again. The placeholder stays until setItems gets
        // items.
        recyclerView.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);
        // adapter is always null at this point in the constructor, so this block always runs once
        // per holder.
        if (adapter == null) {
            adapter = new GalleryAdapter(new GalleryItemClickListener(this, listener), itemView.getContext());
            // With no forum status, tile views come from the shared content pool. Otherwise they
            // come from a pool looked up by the forum's id, so cards for the same forum draw from
            // the same pool.
            if (this.forumStatus == null) {
                recyclerView.setRecycledViewPool(DirectoryPoolHolder.INSTANCE.getContentPool());
            } else {
                recyclerView.setRecycledViewPool(DirectoryPoolHolder.INSTANCE.getCardPool(this.forumStatus.getId()));
            }
            recyclerView.setAdapter(adapter);
        }

        if (listener != null) {
            GalleryGroupLogoClickListener logoClickListener = new GalleryGroupLogoClickListener(this, listener);
            iconView.setOnClickListener(logoClickListener);
            titleView.setOnClickListener(logoClickListener);
            subTitleView.setOnClickListener(logoClickListener);
        }
    }

    /**
     * Replaces the uppercased gallery title set in the constructor. The new text is shown exactly
     * as given.
     */
    public final void setTitle(String maybeTitle) {
        titleView.setText(maybeTitle);
    }

    /**
     * When hasItems is true, shows the grid, view-all button and blank view and diffs the new list
     * into the adapter. Otherwise the card goes back to its placeholder state and the adapter's
     * list is left as it was.
     */
    public final void setItems(List<FeedGalleryVM> items) {
        // Refreshes the stored orientation so that a rotation is reported to only one diff.
        boolean changed = orientation != context.getResources().getConfiguration().orientation;
        if (changed) orientation = context.getResources().getConfiguration().orientation;
        if (StringUtils.hasItems(items)) {
            recyclerView.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.VISIBLE);
            // The diff has to be computed against the old list before that list is replaced in
            // place, because the adapter's list is the one being changed. It covers only the
            // tiles the adapter shows.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ListDiffCallback(adapter.getItems().subList(0, adapter.getItemCount()),
                    items.subList(0, Math.min(items.size(), FeedLoader.feedPageSize)), changed));
            // The same list object is cleared and refilled, so the adapter keeps its reference.
            // dispatchUpdatesTo runs afterwards so the notified adapter already holds the new
            // data. Example: with 30 new items and a feedPageSize of 20, all 30 are stored, but
            // only the first 20 were diffed and are shown.
            adapter.getItems().clear();
            adapter.getItems().addAll(items);
            diffResult.dispatchUpdatesTo(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            blankView.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty subtitle hides the subtitle view and sets the title container to 46dp; a non-empty
     * one shows it and sets the container to 56dp. Layout params change only when the visibility
     * actually flips, so repeated calls with the same state do not trigger a new layout. Returns
     * early when the layout has no subtitle view.
     */
    public final void setSubTitle(String maybeTitle) {
        if (subTitleView == null) return;

        if (StringUtils.isEmpty(maybeTitle)) {
            if (subTitleView != null && subTitleView.getVisibility() != View.GONE) {
                subTitleView.setVisibility(View.GONE);
                ViewGroup.LayoutParams params = titleContainer.getLayoutParams();
                params.height = DisplayUtils.dpToPx(itemView.getContext(), 46.0F);
                titleContainer.setLayoutParams(params);
            }
        } else {
            subTitleView.setText(maybeTitle);
            if (subTitleView != null && subTitleView.getVisibility() != View.VISIBLE) {
                subTitleView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = titleContainer.getLayoutParams();
                params.height = DisplayUtils.dpToPx(itemView.getContext(), 56.0F);
                titleContainer.setLayoutParams(params);
            }
        }
    }

    public final void setIconUrl(String maybeIconUrl) {
        if (iconView == null) return;

        if (StringUtils.isEmpty(maybeIconUrl)) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            if (maybeIconUrl.contains("drawable://")) {
                iconView.setImageResource(R.drawable.tapatalk_trending);
            } else
                ImageLoader.displayImage(maybeIconUrl, iconView, ThemeResUtil.pickByTheme(itemView.getContext(),
                        Integer.valueOf(R.drawable.tapatalk_icon_gray), Integer.valueOf(R.drawable.tapatalk_icon_gray_dark)).intValue());
        }
    }
}
