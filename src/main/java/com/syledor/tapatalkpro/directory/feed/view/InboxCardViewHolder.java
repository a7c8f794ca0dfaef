/*
 * Shows a feed card listing one forum's private messages. The constructor builds a vertical list
 * backed by PrivateMessageAdapter and adds a view-all button and a more icon, then hides the list
 * behind a placeholder. setMessages fills the adapter's list and shows the content once a
 * non-empty list arrives. The holder is also the adapter's click and long-click callback, so
 * tapping a row leads to onItemClick, which opens the message screen and logs tracking events.
 * Separate listener classes handle the more and view-all clicks, and the more listener reads the
 * package-visible actionListener field.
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
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forum.pm.PrivateMessageAdapter;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tapatalkpro.util.ItemLongClickCallback;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.ThemeUtil;
import com.syledor.tools.tracking.TapatalkTracker;
import com.syledor.tools.tracking.TrackingHelper;
import com.tapatalk.fiatforumcom.R;

import java.util.List;

public final class InboxCardViewHolder extends RecyclerView.ViewHolder implements ItemClickListener, ItemLongClickCallback {
    private Context context;
    private TextView titleView;
    private ImageView moreIcon;
    private View blankView;
    private View placeholderView;
    private TextView selectAllButton;
    private RecyclerView recyclerView;
    private boolean lightTheme;
    /**
     * Package-visible so InboxMoreClickListener can forward the more-icon click; it may be null,
     * and that listener checks for it.
     */
    FeedActionHandler actionListener;
    private PrivateMessageAdapter adapter;
    private ForumStatus forumStatus;


    /**
     * The view's context must be an Activity because it is cast before it goes to the adapter; the
     * holder passes itself as both the item click and long-click callback.
     */
    public InboxCardViewHolder(View parentView, ForumStatus forumStatus, FeedActionHandler actionListener) {
        super(parentView);
        context = parentView.getContext();
        this.forumStatus = forumStatus;
        this.actionListener = actionListener;
        lightTheme = ThemeSettings.isLightTheme(context);
        titleView = (TextView) parentView.findViewById(R.id.google_trending_group_title);
        // The title color follows the theme: dark text on the light theme, white otherwise.
        titleView.setTextColor(ActivityCompat.getColor(context, (lightTheme ? R.color.text_black_3b : R.color.all_white)));
        selectAllButton = (TextView) parentView.findViewById(R.id.layout_recommend_card_view_selectall_btn);
        moreIcon = (ImageView) parentView.findViewById(R.id.google_trending_group_moreaction_icon);
        recyclerView = (RecyclerView) parentView.findViewById(R.id.layout_recommend_card_view_recyclerview);
        blankView = parentView.findViewById(R.id.layout_recommend_card_view_blankview);
        placeholderView = parentView.findViewById(R.id.placeholder_card);
        titleView.setText(context.getString(R.string.inbox).toUpperCase());
        moreIcon.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new PrivateMessageAdapter((Activity) context, this.forumStatus, true, this, this);
        recyclerView.setAdapter(adapter);
        selectAllButton.setVisibility(View.VISIBLE);
        selectAllButton.setText(context.getString(R.string.view_all).toUpperCase());
        selectAllButton.setOnClickListener(new InboxViewAllClickListener(this, parentView));
        moreIcon.setOnClickListener(new InboxMoreClickListener(this));
        ThemeUtil.applyTheme(context, selectAllButton);
        parentView.findViewById(R.id.topPadding).setVisibility(View.GONE);
        parentView.findViewById(R.id.bottomPadding).setVisibility(View.GONE);
        // The placeholder stays until messages arrive
        recyclerView.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);

    }

    @Override
    public final void onItemLongClick(int position) {

    }

    @Override
    public final void onItemClick(View view, int position) {
        // position indexes the adapter's current list, and the item object is changed in place
        // before the message screen opens.
        PrivateMessage data = adapter.getItem(position);
        // Sets state 0 and the inbox flag on the same object the adapter holds; notifyItemChanged
        // below then redraws only that row so it shows the new values.
        data.setMsgState(0);
        data.setInbox(true);
        PMContentActivity.start(context, data, position, forumStatus.tapatalkForum);
        adapter.notifyItemChanged(position);
        forumStatus.tapatalkForum.getGa();
        StringUtils.getApiLevel();
        TrackingHelper.logForumAccess(forumStatus.tapatalkForum, "pm");
        TapatalkTracker.getInstance().trackTrendingClick("Inbox", "Item");
    }

    /**
     * Replaces the adapter's contents with list. A non-empty list shows the list, spacer and
     * view-all button and hides the placeholder. An empty list still clears the adapter but keeps
     * the earlier visibility, so a card that never received messages keeps its placeholder.
     */
    public final void setMessages(List<PrivateMessage> list) {
        if(StringUtils.isNotEmpty(list)) {
            recyclerView.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
        }
        ThemeUtil.applyTheme(context, selectAllButton);
        // Clearing and refilling the adapter's own list keeps the list object the adapter reads
        // from; notifyDataSetChanged then redraws every row.
        adapter.getDataList().clear();
        adapter.getDataList().addAll(list);
        adapter.notifyDataSetChanged();;

    }
}
