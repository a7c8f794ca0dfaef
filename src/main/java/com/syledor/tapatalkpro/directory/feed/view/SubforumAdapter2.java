/*
 * Turns a list of subforums into RecyclerView rows using SubforumViewHolder2, showing each row
 * with its parent forum name. Each created row gets one listener for the row itself and one for
 * its follow button. Both listeners find the row's subforum through this adapter at click time,
 * which is why activity and forumStatus are package-visible.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.forum.subforum.SubforumViewHolder2;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import java.util.List;

final class SubforumAdapter2 extends RecyclerView.Adapter {

    Activity activity;
    ForumStatus forumStatus;
    private List<Subforum> subforums;

    SubforumAdapter2(Activity activity, ForumStatus forumStatus, List<Subforum> subforums) {
        super();
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.subforums = subforums;
    }

    /**
     * Returns null when the list is null or empty, or when position is at or past the end.
     */
    public final Subforum getSubforum(int position) {
        if (!StringUtils.isEmpty(subforums) && subforums.size() > position) {
            return subforums.get(position);
        }
        return null;
    }

    /**
     * Swaps in the new list reference and redraws every row.
     */
    final void setSubforums(List<Subforum> subforums) {
        this.subforums = subforums;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // The list must be non-null whenever RecyclerView asks for the count.
        return subforums.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubforumViewHolder2 subforumViewHolder = (SubforumViewHolder2) holder;
        subforumViewHolder.setUseParentForumName(true);
        subforumViewHolder.bind(forumStatus, subforums.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SubforumViewHolder2 subforumViewHolder
                = new SubforumViewHolder2(LayoutInflater.from(activity).inflate(R.layout.subforum_itemview, parent, false), false);
        // Listeners are attached once per created holder and read its adapter position on each
        // click, so they stay correct after the holder is rebound to another row.
        subforumViewHolder.itemView.setOnClickListener(new SubforumItemClickListener(this, subforumViewHolder));
        subforumViewHolder.followButton.setOnClickListener(new SubforumSubscribeClickListener(this, subforumViewHolder));
        return subforumViewHolder;
    }
}
