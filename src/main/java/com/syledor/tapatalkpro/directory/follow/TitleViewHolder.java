/*
 * Holds the title text and top divider of a section header row, which FollowListAdapter binds with
 * the section's name, showing the divider only on the first row.
 */
package com.syledor.tapatalkpro.directory.follow;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.fiatforumcom.R;

public final class TitleViewHolder extends RecyclerView.ViewHolder {

    TtfTypeTextView titleView;
    View dividerView;
    final FollowListAdapter adapter;
    View itemView;

    public TitleViewHolder(final FollowListAdapter adapter, View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.adapter = adapter;
        titleView = (TtfTypeTextView) itemView.findViewById(R.id.title_name);
        dividerView = itemView.findViewById(R.id.v_top_divider);
    }

}
