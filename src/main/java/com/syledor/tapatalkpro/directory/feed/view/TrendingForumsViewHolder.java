/*
 * Shows a forum's subforums in a card as an expandable list, with every group expanded. The
 * constructor wires the title, the view-all button and the more icon, then leaves the card in a
 * placeholder state. bindSubforums builds the adapter once and attaches TrendingSubforumListener,
 * which handles item clicks and subscribes. The package-visible context and subforumAdapter fields
 * are read by that listener and by TrendingAdapterRefreshListener.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.activity.forum.subforum.SubforumExpandableAdapter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.TextColorUtil;
import com.tapatalk.fiatforumcom.R;

import java.util.List;

public final class TrendingForumsViewHolder extends RecyclerView.ViewHolder {
    private RecyclerView recyclerView;
    private TextView selectAllButton;
    private View blankView, placeholderView;

    Context context;
    /**
     * Null until the first bind with a non-empty list; after that it stays fixed.
     */
    SubforumExpandableAdapter subforumAdapter;

    public TrendingForumsViewHolder(View itemView, FeedActionHandler feedActionHandler) {
        super(itemView);
        context = itemView.getContext();

        // isDarkBg is true under the light theme, which gives the title dark text; otherwise the
        // title is white.
        boolean isDarkBg = ThemeSettings.isLightTheme(context);

        TextView titleView = itemView.findViewById(R.id.google_trending_group_title);
        titleView.setTextColor(ActivityCompat.getColor(context, isDarkBg ? R.color.text_black_3b : R.color.all_white));

        selectAllButton = itemView.findViewById(R.id.layout_recommend_card_view_selectall_btn);

        ImageView moreIcon = itemView.findViewById(R.id.google_trending_group_moreaction_icon);
        recyclerView = itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);

        titleView.setText(context.getString(R.string.upper_forums).toUpperCase());
        moreIcon.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        TextColorUtil.setForumTextColor(context, selectAllButton);

        selectAllButton.setVisibility(View.VISIBLE);
        selectAllButton.setText(context.getString(R.string.view_all));
        // The item view is passed so the listener can check whether its context is the
        // sliding-menu activity.
        selectAllButton.setOnClickListener(new TrendingViewAllListener(this, itemView));

        moreIcon.setOnClickListener(new TrendingMoreListener(this, feedActionHandler));

        blankView = itemView.findViewById(R.id.layout_recommend_card_view_blankview);
        placeholderView = itemView.findViewById(R.id.placeholder_card);
        itemView.findViewById(R.id.topPadding).setVisibility(View.GONE);
        itemView.findViewById(R.id.bottomPadding).setVisibility(View.GONE);

        // Placeholder state; the view-all button made visible above stays hidden until data
        // arrives.
        recyclerView.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);
    }

    /**
     * Only the first call with a non-empty list has any effect. Later calls leave the card as it
     * is, even with a different forumStatus or list.
     */
    public final void bindSubforums(ForumStatus forumStatus, List<Subforum> list) {
        if (subforumAdapter == null && StringUtils.isNotEmpty(list)) {
            TextColorUtil.setForumTextColor(context, selectAllButton);
            recyclerView.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);

            // The item manager starts without saved state. It wraps the adapter for the
            // RecyclerView and then expands every group.
            RecyclerViewExpandableItemManager itemManager = new RecyclerViewExpandableItemManager(null);
            subforumAdapter = new SubforumExpandableAdapter(itemView.getContext(), forumStatus, itemManager, false);
            subforumAdapter.setIconsVisible(true);
            subforumAdapter.setClickable(false);
            subforumAdapter.setSubforums(list, false);
            recyclerView.setAdapter(itemManager.createWrappedAdapter(subforumAdapter));
            itemManager.expandAll();
            // The listener is attached after subforumAdapter is assigned, so a refresh it triggers
            // always finds the adapter set.
            subforumAdapter.setListener(new TrendingSubforumListener(this, forumStatus));
        }
    }
}
