/*
 * Drives a feed card that lists users to follow. The constructor finds the views, styles the
 * title, the more icon and the select-all button by night mode, wires select-all to
 * SelectAllClickListener, and leaves only the placeholder visible. bindTitle chooses the title and
 * sets isGlobal. bindUsers stores a copy of the users, reveals the list when it is non-empty, and
 * creates or refreshes UserAdapter. UserAdapter and the select-all listener read the
 * package-visible fields directly, so those fields are the state the three classes share.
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

import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

public final class UserCardHolder extends RecyclerView.ViewHolder {
    /**
     * Package-visible so SelectAllClickListener can hide it after following everyone.
     */
    TextView seeAllButton;
    Context context;
    UserAdapter userAdapter;
    /**
     * Null until the first bindUsers. UserAdapter and SelectAllClickListener both read it, so
     * neither may run before that call.
     */
    ArrayList<UserBean> users;
    ForumStatus forumStatus;
    boolean nightMode;
    /**
     * Fixed at construction. In UserAdapter it decides whether the follow state comes from the
     * per-forum store and whether the forum name is hidden.
     */
    boolean showFollow;
    /**
     * Set by bindTitle. Call bindTitle before binding users so the first rows use the right value.
     */
    boolean isGlobal;
    private TextView titleView;
    private ImageView moreButton;
    private View blankView;
    private RecyclerView recyclerView;
    private View placeholderView;

    public UserCardHolder(Activity activity, View itemView, boolean isShowFollow) {
        super(itemView);
        // The activity also serves as the context that UserAdapter uses for colours, strings and
        // inflation.
        this.context = activity;
        this.nightMode = ThemeSettings.isNightMode(activity);
        this.showFollow = isShowFollow;
        recyclerView = (RecyclerView) itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);
        titleView = (TextView) itemView.findViewById(R.id.google_trending_group_title);
        titleView.setTextColor(ActivityCompat.getColor(context, nightMode ? R.color.all_white :
                R.color.text_black_3b));

        seeAllButton = (TextView) itemView.findViewById(R.id.layout_recommend_card_view_selectall_btn);
        moreButton = (ImageView) itemView.findViewById(R.id.google_trending_group_moreaction_icon);
        blankView = itemView.findViewById(R.id.layout_recommend_card_view_blankview);

        blankView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false));
        seeAllButton.setVisibility(View.VISIBLE);

        // Made visible here and hidden again below until bindUsers receives a non-empty list.
        moreButton.setVisibility(View.VISIBLE);
        // Night mode uses more_action_icon; day mode uses the _dark variant.
        moreButton.setImageResource(nightMode ? R.drawable.more_action_icon : R.drawable.more_action_icon_dark);
        ThemeUtil.setForumTextColor(context, seeAllButton);

        seeAllButton.setOnClickListener(new SelectAllClickListener(this));
        blankView = itemView.findViewById(R.id.layout_recommend_card_view_blankview);

        placeholderView = itemView.findViewById(R.id.placeholder_card);
        itemView.findViewById(R.id.topPadding).setVisibility(View.GONE);
        itemView.findViewById(R.id.bottomPadding).setVisibility(View.GONE);
        // Show the placeholder until users are bound
        recyclerView.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);
    }

    public final TextView getSeeAllButton() {
        return seeAllButton;
    }

    public final void bindTitle(FeedRecommendDataModel feedRecommendDataModel) {
        // A forum id of "global" selects the opinion-leaders title. Any other id, including null,
        // puts the forum's upper-cased name into the top-users title.
        if ("global".equals(feedRecommendDataModel.getForumID())) {
            titleView.setText(context.getString(R.string.opinion_leaders_to_follow).toUpperCase());
            isGlobal = true;
        } else {
            titleView.setText(context.getString(R.string.top_users_in, feedRecommendDataModel.getForumName().toUpperCase()));
            isGlobal = false;
        }
    }

    /**
     * Replaces only the title text. isGlobal keeps the value bindTitle last set.
     */
    public final void setTitle(String s) {
        titleView.setText(s);
    }

    public final void bindUsers(ArrayList<UserBean> userBeanArrayList, ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
        // An empty list leaves the placeholder showing. A later empty list never hides a list that
        // is already revealed.
        if (StringUtils.isNotEmptyList(userBeanArrayList)) {
            recyclerView.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
        }
        // A copy, so later changes to the caller's list do not reach the adapter. A null list
        // makes the copy constructor throw.
        this.users = new ArrayList<>(userBeanArrayList);
        // Exactly one user hides select-all; zero users, or two or more, show it. A button hidden
        // by the select-all click becomes visible again on the next bind with more than one user.
        if (users.size() == 1) {
            seeAllButton.setVisibility(View.GONE);
        } else {
            seeAllButton.setVisibility(View.VISIBLE);
        }
        // UserAdapter reads users from this holder, so notifying the existing adapter is enough to
        // show the new copy.
        if (userAdapter == null) {
            userAdapter = new UserAdapter(this);
            recyclerView.setAdapter(userAdapter);
        } else {
            userAdapter.notifyDataSetChanged();
        }
        ThemeUtil.setForumTextColor(context, seeAllButton);
    }

    public final ImageView getMoreButton() {
        return moreButton;
    }

    public final boolean isShowFollow() {
        return this.showFollow;
    }
}
