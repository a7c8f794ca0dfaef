/*
 * Shows a feed card of forum notifications. The constructor builds a vertical list with a
 * NotificationAdapter and links that adapter to a NotificationHandler that performs notification
 * actions. It also installs the item, view-all and more listeners, then shows a placeholder
 * instead of the list. setNotifications later loads fetched data into the adapter and shows the
 * list. The listener classes read the package-visible fields actionListener, adapter, forumStatus
 * and helper.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.bean.AsyncResult;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.directory.notification.NotificationAdapter;
import com.syledor.tapatalkpro.directory.notification.NotificationHandler;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.tk.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

import java.util.List;

public final class NotificationCardViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private TextView titleView;
    private ImageView moreIcon;
    private View blankView;
    private View placeholderView;
    private TextView selectAllButton;
    private RecyclerView recyclerView;
    private boolean lightTheme;
    /**
     * Package-visible so the item and more listeners can read them; actionListener may be null,
     * and the more listener checks for it.
     */
    FeedActionHandler actionListener;
    NotificationAdapter adapter;
    ForumStatus forumStatus;
    NotificationHandler helper;


    /**
     * The view's context must be a BaseForumActivity, because both the adapter and the handler
     * receive it by cast.
     */
    public NotificationCardViewHolder(View parentView, ForumStatus forumStatus, FeedActionHandler actionListener) {
        super(parentView);
        context = parentView.getContext();
        this.forumStatus = forumStatus;
        this.actionListener = actionListener;
        lightTheme = ThemeSettings.isLightTheme(context);
        titleView = (TextView) parentView.findViewById(R.id.google_trending_group_title);
        titleView.setTextColor(ActivityCompat.getColor(context, (lightTheme ? R.color.text_black_3b : R.color.all_white)));
        selectAllButton = (TextView) parentView.findViewById(R.id.layout_recommend_card_view_selectall_btn);
        moreIcon = (ImageView) parentView.findViewById(R.id.google_trending_group_moreaction_icon);
        recyclerView = (RecyclerView) parentView.findViewById(R.id.layout_recommend_card_view_recyclerview);
        blankView = parentView.findViewById(R.id.layout_recommend_card_view_blankview);
        placeholderView = parentView.findViewById(R.id.placeholder_card);
        titleView.setText(context.getString(R.string.notifications).toUpperCase());
        moreIcon.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new NotificationAdapter((BaseForumActivity)context,
                "forum_notification", null,this.forumStatus);
        recyclerView.setAdapter(adapter);
        helper = new NotificationHandler((BaseForumActivity) context);
        // The handler gets the same adapter instance that the list displays.
        helper.setAdapter(adapter);
        adapter.setItemListener(new NotificationCardItemListener(this));
        // The button is made visible and labelled here, then hidden again below until
        // notifications arrive.
        selectAllButton.setVisibility(View.VISIBLE);
        selectAllButton.setText(context.getString(R.string.view_all).toUpperCase());
        selectAllButton.setOnClickListener(new NotificationViewAllClickListener(this, parentView));
        moreIcon.setOnClickListener(new NotificationMoreClickListener(this));
        ThemeUtil.applyTheme(context, selectAllButton);
        parentView.findViewById(R.id.topPadding).setVisibility(View.GONE);
        parentView.findViewById(R.id.bottomPadding).setVisibility(View.GONE);
        // The placeholder stays until notifications arrive
        recyclerView.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);
    }

    /**
     * Only a result with non-null data changes anything: the list and button appear, the
     * placeholder is hidden and the adapter's list is replaced. Null data leaves the current rows
     * and visibility as they were, so the placeholder or the last list stays on screen.
     */
    public final void setNotifications(AsyncResult result) {
        if(result.getData() != null) {
            recyclerView.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
            ThemeUtil.applyTheme(context, selectAllButton);
            adapter.getDataList().clear();
            // The data is cast to a raw List, so its elements must be of the type the adapter
            // expects.
            adapter.getDataList().addAll((List) result.getData());
            adapter.notifyDataSetChanged();
        }
    }
}
