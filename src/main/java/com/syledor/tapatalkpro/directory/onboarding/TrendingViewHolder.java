/*
 * Holds the name and icon views of one trending-search row of ObForumListAdapter, along with that
 * adapter. The views are looked up once by id, so binding need not search the layout again.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

final class TrendingViewHolder extends RecyclerView.ViewHolder {
    View itemView;
    TextView nameView;
    ImageView searchIconView;
    ImageView arrowIconView;
    final ObForumListAdapter adapter;

    public TrendingViewHolder(ObForumListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // This is the same view passed to super; the field hides the superclass's itemView.
        this.itemView = itemView;
        nameView = (TextView) itemView.findViewById(R.id.ob_search_trending_name);
        searchIconView = (ImageView) itemView.findViewById(R.id.ob_search_trending_searchicon);
        arrowIconView = (ImageView) itemView.findViewById(R.id.ob_search_trending_arrowicon);
    }
}
