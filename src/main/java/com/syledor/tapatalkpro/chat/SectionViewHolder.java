/*
 * Holds the title bar, title text and action text of a searchlist_sectiontitle_item row, created
 * by SearchResultAdapter for view types 0, 5 and 7 and filled by bindSectionTitle, which hides the
 * action text.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.fiatforumcom.R;

public final class SectionViewHolder extends RecyclerView.ViewHolder {
    final SearchResultAdapter adapter;
    TtfTypeTextView actionText;
    RelativeLayout titleLayout;
    TtfTypeTextView titleText;

    public SectionViewHolder(SearchResultAdapter searchResultAdapter, View view) {
        super(view);
        this.adapter = searchResultAdapter;
        this.titleText = (TtfTypeTextView) view.findViewById(R.id.searchlist_stringtext);
        this.titleLayout = (RelativeLayout) view.findViewById(R.id.titleitem_layout);
        this.actionText = (TtfTypeTextView) view.findViewById(R.id.searchlist_stringaction);
    }
}
