/*
 * Shows one forum's subscribed subforums in a card. The constructor wires the title, the view-all
 * button and the more icon, then leaves the card in a placeholder state. bindSubforums switches
 * the card to the list when data arrives. Its first call creates a SubforumAdapter2, and later
 * calls hand the new list to that adapter. SubscribedViewAllListener reads the context field, and
 * SubscribedMoreListener reports the more action to the feed handler.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.byo.BrandingLauncher;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.TextColorUtil;
import com.tapatalk.fiatforumcom.R;

import java.util.List;

public final class SubscribedForumsViewHolder extends RecyclerView.ViewHolder {
    private TextView selectAllButton;
    private RecyclerView recyclerView;
    private SubforumAdapter2 subforumAdapter;
    private View blankView, placeholderView;
    /**
     * Set once in the constructor; bindSubforums does nothing while it is null.
     */
    private ForumStatus forumStatus;

    /**
     * Package-visible because SubscribedViewAllListener checks whether it is the sliding-menu
     * activity.
     */
    Context context;

    public SubscribedForumsViewHolder(View itemView, ForumStatus forumStatus, FeedActionHandler feedActionHandler) {
        super(itemView);
        context = itemView.getContext();
        this.forumStatus = forumStatus;

        // isDarkBg is true under the light theme, which gives the title dark text; otherwise the
        // title is white.
        boolean isDarkBg = ThemeSettings.isLightTheme(context);

        TextView titleView = itemView.findViewById(R.id.google_trending_group_title);
        titleView.setTextColor(ActivityCompat.getColor(context, isDarkBg ? R.color.text_black_3b : R.color.all_white));

        selectAllButton = itemView.findViewById(R.id.layout_recommend_card_view_selectall_btn);

        ImageView moreIcon = itemView.findViewById(R.id.google_trending_group_moreaction_icon);
        recyclerView = itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);

        titleView.setText(context.getString(R.string.subscribed_forums).toUpperCase());
        moreIcon.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        TextColorUtil.setForumTextColor(context, selectAllButton);

        selectAllButton.setVisibility(View.VISIBLE);
        selectAllButton.setText(context.getString(R.string.view_all));
        selectAllButton.setOnClickListener(new SubscribedViewAllListener(this));

        moreIcon.setOnClickListener(new SubscribedMoreListener(this, feedActionHandler));

        StringUtils.isBrandedApp();
        // Under the light theme the view-all text takes the brand color, replacing the forum text
        // color set above.
        if (isDarkBg) {
            selectAllButton.setTextColor(BrandingLauncher.getBrandColor(context));
        }

        blankView = itemView.findViewById(R.id.layout_recommend_card_view_blankview);
        placeholderView = itemView.findViewById(R.id.placeholder_card);
        itemView.findViewById(R.id.topPadding).setVisibility(View.GONE);
        itemView.findViewById(R.id.bottomPadding).setVisibility(View.GONE);

        // Placeholder state until data arrives; this hides again the view-all button that was made
        // visible above.
        recyclerView.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns without change on a null forumStatus or list. The context parameter hides the field
     * and is used only when the adapter is first built.
     */
    public final void bindSubforums(Activity context, List<Subforum> list) {
        ForumStatus forumStatus = this.forumStatus;
        if (forumStatus == null || list == null) {
            return;
        }
        TextColorUtil.setForumTextColor(itemView.getContext(), selectAllButton);
        // Views only ever switch to the list state. An empty list keeps the placeholder but still
        // creates or updates the adapter, and a later empty list leaves an already shown list
        // visible.
        if (StringUtils.isNotEmpty(list)) {
            recyclerView.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
        }

        // One adapter per holder; later binds pass the new list to it instead of attaching a fresh
        // adapter.
        if (subforumAdapter == null) {
            subforumAdapter = new SubforumAdapter2(context, forumStatus, list);
            recyclerView.setAdapter(subforumAdapter);
        } else {
            subforumAdapter.setSubforums(list);
        }
    }
}
