/*
 * Row holder for a search result, finding its title and action text views once so an adapter can
 * fill them on bind.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

final class SearchResultViewHolder extends RecyclerView.ViewHolder {
    TextView title;
    TextView action;

    public SearchResultViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.searchlist_stringtext);
        action = (TextView) itemView.findViewById(R.id.searchlist_stringaction);
    }
}
