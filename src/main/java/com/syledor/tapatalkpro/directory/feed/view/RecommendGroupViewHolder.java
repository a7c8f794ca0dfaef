/*
 * Card for recommended forums, made of a title, a more-action icon and a vertical nested list
 * filled by RecommendForumAdapter. The constructor leaves only the title and a placeholder
 * visible. setForums shows the list and the icon once it receives forums, and bindTitle picks the
 * title from the data model. The forum list is shared with the adapter through the package-visible
 * forums field.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

public class RecommendGroupViewHolder extends RecyclerView.ViewHolder {

    BaseActivity activity;
    RecommendForumAdapter recommendAdapter;

    ArrayList<TapatalkForum> forums;

    private RecyclerView recyclerView;
    private ImageView moreActionIcon;
    private TextView titleView;
    private View placeholderCard;

    public RecommendGroupViewHolder(Activity activity, View itemView) {
        super(itemView);
        // The activity passed in must be a BaseActivity, or this cast throws.
        this.activity = (BaseActivity) activity;

        recyclerView = (RecyclerView) itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);
        moreActionIcon = (ImageView) itemView.findViewById(R.id.google_trending_group_moreaction_icon);
        titleView = (TextView) itemView.findViewById(R.id.google_trending_group_title);
        titleView.setTextColor(ThemeUtil.getColorByTheme(this.activity, R.color.text_black_3b, R.color.all_white));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false);
        // Child views go back to the recycled pool when the list is detached; setForums later
        // attaches a pool from DirectoryPoolHolder.
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);

        // bindTitle replaces this title whenever it runs.
        titleView.setText(this.activity.getString(R.string.recommend_groups).toUpperCase());
        moreActionIcon.setVisibility(View.VISIBLE);
        moreActionIcon.setImageDrawable(ThemeUtil.getDrawableByTheme(this.activity, R.drawable.cardview_moreicon, R.drawable.cardview_moreicon_dark));

        itemView.findViewById(R.id.layout_recommend_card_view_blankview).setVisibility(View.GONE);
        itemView.findViewById(R.id.layout_recommend_card_view_selectall_btn).setVisibility(View.GONE);
        placeholderCard = itemView.findViewById(R.id.placeholder_card);
        itemView.findViewById(R.id.topPadding).setVisibility(View.GONE);
        itemView.findViewById(R.id.bottomPadding).setVisibility(View.GONE);


        // Hidden until setForums gets a non-empty list. This also hides again the more-action icon
        // made visible above.
        recyclerView.setVisibility(View.GONE);
        moreActionIcon.setVisibility(View.GONE);
        placeholderCard.setVisibility(View.VISIBLE);


    }

    public ImageView getMoreActionIcon() {
        return this.moreActionIcon;
    }


    public void bindTitle(FeedRecommendDataModel feedRecommendDataModel) {

        final String forumId = feedRecommendDataModel.getForumID();

        // Any id other than "global", including null, shows the members-also-follow title with the
        // forum name. "global" shows the upper-cased you-might-also-like title.
        if (!"global".equals(forumId)) {
            String forumName = feedRecommendDataModel.getForumName();
            titleView.setText(this.activity.getString(R.string.members_also_follow, forumName));
            return;
        }

        titleView.setText(this.activity.getString(R.string.you_might_also_like).toUpperCase());
    }

    public void setForums(ArrayList<TapatalkForum> forums) {
        // An empty or null list leaves visibility as it was, so a card already showing forums
        // keeps its list visible.
        if(StringUtils.isNotEmpty(forums)) {
            recyclerView.setVisibility(View.VISIBLE);
            moreActionIcon.setVisibility(View.VISIBLE);
            placeholderCard.setVisibility(View.GONE);
        }
        this.forums = forums;


        // The first call creates and attaches the adapter, which reads the new list by itself, so
        // no notify is needed. Later calls notify.
        if (this.recommendAdapter == null) {
            this.recommendAdapter = new RecommendForumAdapter(this);
            this.recyclerView.setRecycledViewPool(DirectoryPoolHolder.INSTANCE.getContentPool());
            this.recyclerView.setAdapter(this.recommendAdapter);
            return;
        }
        this.recommendAdapter.notifyDataSetChanged();
    }
}
