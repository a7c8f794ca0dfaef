/*
 * Adapter that lists the forums held by its owner RecommendGroupViewHolder. It reads owner.forums
 * directly, so after setForums swaps that list, only a notify is needed here.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

final class RecommendForumAdapter extends RecyclerView.Adapter {

    final RecommendGroupViewHolder owner;

    RecommendForumAdapter(RecommendGroupViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public int getItemCount() {
        // A null list is replaced with an empty one in the owner, so the count is 0 and later
        // reads of owner.forums see an empty list.
        if (this.owner.forums == null) {
            this.owner.forums = new ArrayList<TapatalkForum>();
        }
        return this.owner.forums.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses the same single view type.
        return 16777219;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ForumCardHolder forumCardHolder = (ForumCardHolder) holder;
        TapatalkForum forum = this.owner.forums.get(position);
        forumCardHolder.bindForum(forum);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from the application context and always show their divider. Each
        // ForumCardHolder receives the owner.
        LayoutInflater inflater = LayoutInflater.from(TapatalkApp.getInstance().getApplicationContext());
        View itemView = inflater.inflate(R.layout.feed_recommendforum_itemview_vertical, parent, false);
        View dividerView = itemView.findViewById(R.id.forumcard_divider);
        dividerView.setVisibility(View.VISIBLE);
        return new ForumCardHolder(this.owner, itemView);
    }
}
