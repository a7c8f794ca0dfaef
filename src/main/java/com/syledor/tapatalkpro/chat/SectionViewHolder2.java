/*
 * Holds the views of one section-header row in UserSearchAdapter, the title, its container and an
 * action text, found once when the holder is created so binding can set them directly.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.fiatforumcom.R;

public final class SectionViewHolder2 extends RecyclerView.ViewHolder {
    final UserSearchAdapter adapter;
    TtfTypeTextView titleText;
    RelativeLayout container;
    TtfTypeTextView actionText;

    public SectionViewHolder2(UserSearchAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        titleText = (TtfTypeTextView) view.findViewById(R.id.searchlist_stringtext);
        container = (RelativeLayout) view.findViewById(R.id.titleitem_layout);
        actionText = (TtfTypeTextView) view.findViewById(R.id.searchlist_stringaction);
    }
}
