/*
 * Shows the announcements-and-sticky card, a titled card holding a nested vertical list fed by a
 * ForumFeedAdapter. The constructor hides the unneeded parts and shows a placeholder.
 * bindForumList then trims the list, builds the inner adapter on its first call and swaps the
 * placeholder for the items. Clicks inside the nested list come back through a wrapper handler,
 * which turns the inner position into the item object and reports it with this card's own
 * position.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementCardViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private View moreActionIcon;
    private RecyclerView recyclerView;
    private TextView selectAllButton;
    private View blankView;
    ForumFeedAdapter feedAdapter;
    CardActionObjectCallback cardActionListener;
    private boolean forumFeedMode;
    private View placeholderCard;
    /**
     * Cap on how many items bindForumList copies. Zero or below means no cap.
     */
    private int maxItems = 10;
    /**
     * Given to the inner adapter, so item clicks in the nested list pass through here first.
     */
    private FeedActionHandler cardActionCallback;
    private int cardType = 1;

    public AnnouncementCardViewHolder(View itemView, int cardType, CardActionObjectCallback callback) {
        super(itemView);

        this.cardActionListener = callback;
        if (callback == null) {
            this.cardActionCallback = null;
        } else if (this.cardActionCallback == null) {
            this.cardActionCallback = new FeedActionHandler() {
                @Override
                public void onCardAction(CardActionName action, int adapterPosition) {
                    if (cardActionListener == null) {
                        return;
                    }
                    // This is the card's outer position, not the inner one. A value of -1 means
                    // the card is no longer bound, so the action is dropped.
                    int position = AnnouncementCardViewHolder.this.getAdapterPosition();
                    if (position == -1) {
                        return;
                    }
                    // adapterPosition indexes the nested list, so the item is looked up in
                    // feedAdapter before it is reported with the card's own position.
                    Object object = feedAdapter.getItem(adapterPosition);
                    cardActionListener.onAction(action, object, position);
                }
            };
        }

        titleView = (TextView) itemView.findViewById(R.id.google_trending_group_title);
        moreActionIcon = itemView.findViewById(R.id.google_trending_group_moreaction_icon);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);

        selectAllButton = (TextView) itemView.findViewById(R.id.layout_recommend_card_view_selectall_btn);
        blankView = itemView.findViewById(R.id.layout_recommend_card_view_blankview);
        itemView.findViewById(R.id.google_trending_group_divider);
        placeholderCard = itemView.findViewById(R.id.placeholder_card);
        placeholderCard.setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.topPadding).setVisibility(View.GONE);
        itemView.findViewById(R.id.bottomPadding).setVisibility(View.GONE);


        forumFeedMode = false;
        String title = "";
        // Type 1 gets the combined title and no item cap. Both branches hide the more-action icon
        // and the select-all and blank views.
        if (this.cardType == 1) {
            // stickies and announcements are shown in one group
            hideMoreAction(null);
            hideSelectAllAndBlank(null, null);
            title = itemView.getContext().getString(R.string.announcements_and_sticks);
            maxItems = -1; // show all items
        } else {
            hideMoreAction(null);
            hideSelectAllAndBlank(null, null);
        }

        titleView.setText(title);
    }


    private void hideMoreAction(CardActionName cardActionName) {
        moreActionIcon.setVisibility(View.GONE);
    }

    private void hideSelectAllAndBlank(CardActionName cardActionName, String title) {
        selectAllButton.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
    }

    public void bindForumList(ForumStatus forumStatus, List<?> list) {
        List<Object> objects = new ArrayList<>();
        if (list != null) {
            // With maxItems 10 and a 15-item list, only the first 10 are copied; with -1, all 15
            // are. A null list leaves objects empty.
            objects.addAll(maxItems > 0 && list.size() > maxItems ? list.subList(0, maxItems) : list);
        }
        int forumId = forumStatus.getId();

        // The adapter, its layout manager, and the forumStatus and forumId it is built with are
        // fixed on the first bind. Later binds only replace items.
        if(feedAdapter == null){
            feedAdapter = new ForumFeedAdapter((Activity)itemView.getContext(), forumStatus, forumFeedMode, forumId, cardActionCallback);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            recyclerView.setAdapter(feedAdapter);
        }

        if (StringUtils.isEmpty(objects)) {
            // An empty list only shows the placeholder; items already in the adapter stay in
            // place.
            placeholderCard.setVisibility(View.VISIBLE);
        } else {
            placeholderCard.setVisibility(View.GONE);
            // A List hash code follows element order and element hashes, so an unchanged list
            // skips the clear, the refill and the full notify.
            if(objects.hashCode() != feedAdapter.getItems().hashCode()){
                feedAdapter.getItems().clear();
                feedAdapter.getItems().addAll(objects);
                feedAdapter.notifyDataSetChanged();
            }
        }
    }
}
