/*
 * Binds one page of the favorite-forums grid, where each cell is either a TapatalkForum or the
 * "add_more" marker string. Clicks and long clicks look up the cell's current adapter position and
 * check the item type. They then either report to the feed listener or open the forum menu dialog,
 * passing along the position of the outer card held in hostRef. setItems replaces the list
 * wholesale without notifying, so the caller must call a notify method afterwards.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.account.ForumMenuDialog;
import com.syledor.tapatalkpro.directory.feed.CardActionListener2;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class FavForumAdapter extends RecyclerView.Adapter {
    /**
     * Holds TapatalkForum entries and possibly the "add_more" string; both click handlers ignore
     * any other type.
     */
    ArrayList<?> items = new ArrayList<>();
    CardActionListener2 feedListener;
    /**
     * Weak, so this adapter does not keep the outer card alive; every handler checks get() for
     * null before using it.
     */
    WeakReference<TrendingGroupViewHolder> hostRef;

    FavForumAdapter(CardActionListener2 feedListener, TrendingGroupViewHolder host) {
        this.feedListener = feedListener;
        this.hostRef = new WeakReference<TrendingGroupViewHolder>(host);
    }

    public void setItems(ArrayList<?> items) {
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TagItemViewHolder tagItemHolder = (TagItemViewHolder) holder;
        // The cell width is derived from the current screen width and recomputed on every bind.
        tagItemHolder.bind(items.get(position), TrendingGroupViewHolder.getItemWidth(tagItemHolder.itemView.getContext()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.fav_forum_grid_item, parent, false);
        final TagItemViewHolder tagHolder = new TagItemViewHolder(view);
        tagHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The dialog gets the host card as its callback and needs the activity's fragment
                // manager, so the context must be an AccountEntryActivity for the cast to hold.
                if (hostRef != null && hostRef.get() != null && tagHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    if (items.get(tagHolder.getAdapterPosition()) instanceof TapatalkForum) {
                        ForumMenuDialog.newInstance(tagHolder.itemView.getContext(),
                                items.get(tagHolder.getAdapterPosition()) , 0,
                                hostRef.get(), tagHolder.itemView
                        ).show(((AccountEntryActivity) tagHolder.itemView.getContext()).getSupportFragmentManager(),
                                "recentforumviewholder-dialog");
                    }
                }
                // Consumes the long press even when no dialog is shown, so a normal click does not
                // also fire.
                return true;
            }
        });
        tagHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both positions must be valid: the cell's position selects the item, and the
                // outer card's position is what the listener receives, e.g. a forum tapped inside
                // the card at feed position 3 reports 3.
                if (tagHolder.getAdapterPosition() != RecyclerView.NO_POSITION
                        && hostRef != null && hostRef.get() != null
                        && hostRef.get().getAdapterPosition() != RecyclerView.NO_POSITION) {
                    if (items.get(tagHolder.getAdapterPosition()) instanceof TapatalkForum) {
                        TapatalkTracker.getInstance().trackCardView("Group", "Cell");
                        feedListener.onCardAction(CardActionName.TrendingCard_Group_Card_Open_TapatalkForum,
                                (items.get(tagHolder.getAdapterPosition())), hostRef.get().getAdapterPosition());
                    } else if ("add_more".equals(items.get(tagHolder.getAdapterPosition()))) {
                        // The add-more cell carries no data, so null is passed as the item.
                        feedListener.onCardAction(CardActionName.TrendingCard_Group_Card_Add_More, null, hostRef.get().getAdapterPosition());
                    }
                }
            }
        });
        return tagHolder;
    }


}
