/*
 * Drives the feed card that recommends subforums. The constructor finds the card's views, sets the
 * title, sends "see more" and more-action taps to the feed action handler, and leaves only the
 * placeholder showing. bindSubforums reveals the list when the result is non-empty. On the first
 * call it creates the SubforumAdapter; on later calls it passes the new data to that adapter
 * through updateSubforums.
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

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.byo.BrandingLauncher;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.ThemeUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

public final class SubforumCardHolder extends RecyclerView.ViewHolder {
    private Activity activity;
    private Context context;
    private SubforumAdapter subforumAdapter;
    private FeedActionHandler feedListener;
    /**
     * Read once at construction to choose the title colour.
     */
    private boolean nightMode;
    /**
     * Set only on the first bind, when the adapter is created.
     */
    private ForumStatus forumStatus;

    private TextView titleView;
    private TextView seeAllButton;
    private ImageView moreButton;
    private RecyclerView recyclerView;
    private View blankView;
    private View placeholderView;

    public SubforumCardHolder(View itemView, FeedActionHandler listener) {
        super(itemView);
        this.feedListener = listener;
        this.context = itemView.getContext();
        nightMode = ThemeSettings.isNightMode(context);
        titleView = (TextView) itemView.findViewById(R.id.google_trending_group_title);
        // In night mode the title uses white text, otherwise the dark colour.
        titleView.setTextColor(ActivityCompat.getColor(context, nightMode ? R.color.all_white :
                R.color.text_black_3b));

        seeAllButton = (TtfTypeTextView) itemView.findViewById(R.id.layout_recommend_card_view_selectall_btn);
        moreButton = (ImageView) itemView.findViewById(R.id.google_trending_group_moreaction_icon);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);
        titleView.setText(context.getString(R.string.recommended_forums).toUpperCase());
        // Made visible here and hidden again below. It becomes visible again only when
        // bindSubforums receives a non-empty list.
        moreButton.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        seeAllButton.setVisibility(View.VISIBLE);
        seeAllButton.setText(context.getString(R.string.see_more).toUpperCase());
        seeAllButton.setOnClickListener(new SeeMoreClickListener(this, listener));
        moreButton.setOnClickListener(new MoreActionClickListener(this, listener));
        StringUtils.ensureInitialized();
        // Night mode is read from the theme settings a second time here, through the item view's
        // context, instead of from the nightMode field.
        if(ThemeSettings.isNightMode(itemView.getContext())) {
            // In night mode the see-more text takes the brand colour. bindSubforums later calls
            // ThemeUtil.setForumTextColor on the same button.
            seeAllButton.setTextColor(BrandingLauncher.getBrandColor(itemView.getContext()));
        }
        blankView = itemView.findViewById(R.id.layout_recommend_card_view_blankview);
        placeholderView = itemView.findViewById(R.id.placeholder_card);
        // Both paddings of the shared card layout are hidden for this card.
        itemView.findViewById(R.id.topPadding).setVisibility(View.GONE);
        itemView.findViewById(R.id.bottomPadding).setVisibility(View.GONE);
        // Show the placeholder until subforums are bound
        recyclerView.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);
    }

    public final void bindSubforums(Activity activity, ForumStatus forumStatus, ArrayList<Subforum> subforums) {
        // A null status or a null list leaves the card as it was, placeholder included.
        if (forumStatus == null || subforums == null) {
            return;
        }
        ThemeUtil.setForumTextColor(context, seeAllButton);
        // Visibility only ever moves toward shown. An empty list after a non-empty one leaves the
        // list visible. An empty first bind keeps the placeholder but still creates an adapter
        // with zero rows.
        if (StringUtils.isNotEmptyList(subforums)) {
            recyclerView.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
        }
        // Stored on every bind, but the adapter keeps the activity it was created with.
        this.activity = activity;

        // The adapter is created once per holder. Reusing it keeps the RecyclerView's adapter in
        // place and swaps only the data.
        if (subforumAdapter == null) {
            this.forumStatus = forumStatus;
            subforumAdapter = new SubforumAdapter(this.activity, forumStatus, subforums);
            recyclerView.setAdapter(subforumAdapter);
        } else {
            // Later binds pass only the status and the list, so the adapter keeps the activity and
            // forum id from the first bind.
            subforumAdapter.updateSubforums(forumStatus, subforums);
        }
    }
}
