/*
 * Shows the chat room card in the feed. The constructor wires the click handlers and starts the
 * card in a placeholder state, with the content, divider and view-room button hidden. bindChatRoom
 * swaps the placeholder for the content only when there are unread messages and a forum status is
 * given. Taps on the content, the button or the more icon report the card's adapter position to
 * the FeedActionHandler together with an action name.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.tk.ThemeUtil;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

public final class FeedChatRoomViewHolder extends RecyclerView.ViewHolder {
    private View contentView;
    private TextView titleView;
    private ImageView iconView;
    private TextView chatRoomTitleView;
    private Context context;
    private boolean isCompactMode;
    private View dividerView;
    private TextView viewAllButton;
    private View placehoder_card;
    private ImageView moreActionIcon;

    public FeedChatRoomViewHolder(View itemView, final FeedActionHandler handler) {
        super(itemView);
        context = itemView.getContext();
        isCompactMode = ThemeSettings.isCompactTheme(context);
        contentView = itemView.findViewById(R.id.content);
        titleView = (TextView) itemView.findViewById(R.id.google_trending_group_title);
        titleView.setText(context.getString(R.string.upper_chatroom));
        iconView = itemView.findViewById(R.id.feed_chatroom_cardview_icon);
        moreActionIcon = itemView.findViewById(R.id.google_trending_group_moreaction_icon);
        chatRoomTitleView = itemView.findViewById(R.id.feed_chatroom_cardview_title);
        dividerView = itemView.findViewById(R.id.divider);
        viewAllButton = itemView.findViewById(R.id.feed_chatroom_cardview_selectall_btn);

        // The content area and the view-room button share this listener, so both trigger the same
        // view-room action.
        View.OnClickListener viewAllClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    int position = getAdapterPosition();
                    // A holder without an adapter position, for example one being removed, drops
                    // the tap instead of reporting a stale position.
                    if (position == RecyclerView.NO_POSITION) return;
                    TapatalkTracker.getInstance().trackTrendingClick("Chat", "All");
                    handler.onCardAction(CardActionName.ForumFeedChatRoomCard_ViewRoomAction, position);
                }
            }
        };
        contentView.setOnClickListener(viewAllClickListener);
        viewAllButton.setOnClickListener(viewAllClickListener);

        moreActionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    TapatalkTracker.getInstance().trackTrendingClick("Chat", "More");
                    // The more icon reports a separate action for the same position.
                    handler.onCardAction(CardActionName.ForumFeedChatRoomCard_MoreAction, position);
                }
            }
        });

        // Fixed gray background and chat icon that no bind changes.
        iconView.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.text_gray_88)));
        iconView.setImageResource(R.drawable.menu_chatroom);
        // Initial placeholder state: the content, padding views, divider and button stay hidden
        // until bindChatRoom has unread messages to show.
        contentView.setVisibility(View.GONE);
        placehoder_card = itemView.findViewById(R.id.placeholder_card);
        itemView.findViewById(R.id.topPadding).setVisibility(View.GONE);
        itemView.findViewById(R.id.bottomPadding).setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        viewAllButton.setVisibility(View.GONE);
        placehoder_card.setVisibility(View.VISIBLE);
    }

    public void bindChatRoom(ForumStatus futures, int unreadCount) {
        // The text color is applied before the early returns, so it is set on every bind.
        ThemeUtil.setForumTextColor(itemView.getContext(), viewAllButton);
        // With zero or negative unread counts, or without a forum status, visibility is left as it
        // is, so a fresh holder keeps showing the placeholder.
        if (unreadCount <= 0) {
            return;
        }
        if (futures == null)
            return;
        contentView.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        viewAllButton.setVisibility(View.VISIBLE);
        placehoder_card.setVisibility(View.GONE);
        // The button label is upper-cased at bind time.
        viewAllButton.setText(context.getString(R.string.view_room).toUpperCase());
        // Counts above 99 are capped, e.g. 150 shows "99+" while 42 shows "42".
        String unread = unreadCount > 99 ? "99+" : String.valueOf(unreadCount);
        // Logged-in users see the description with the unread count filled in; everyone else sees
        // the generic title.
        chatRoomTitleView.setText(futures.isLogin() ? context.getString(R.string.chat_room_card_des, "" + unread) : context.getString(R.string.chat_room_card_title));
    }
}
