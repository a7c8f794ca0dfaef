/*
 * View holder for the row that clears search history. It colors the row's label with the forum's
 * link color, lifts the row with a card shadow where supported, and reports clicks to the given
 * listener with the row's position.
 */
package com.syledor.tapatalkpro.forum.search;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.forum.ForumColors;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.tapatalk.fiatforumcom.R;

public final class ClearHistoryHolder extends RecyclerView.ViewHolder {

    public ClearHistoryHolder(final View itemView, final ItemClickListener listener, BaseForumActivity forumActivity) {
        super(itemView);
        TextView clearHistory = ((TextView) itemView.findViewById(R.id.clear_history));
        clearHistory.setTextColor(ForumColors.getInstance().getLinkColor(forumActivity));
        // setElevation exists only from API 21, so older devices get a flat row.
        if (Build.VERSION.SDK_INT >= 21) {
            itemView.setElevation(itemView.getContext().getResources().getDimension(R.dimen.card_shadow_size));
        }
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it reflects where the row currently
                    // sits in the adapter.
                    listener.onItemClick(view, getAdapterPosition());
                }
            });
        }
    }
}
