/*
 * Lists the subforums shown inside the feed's subforum card. The constructor and updateSubforums
 * copy the given list into the adapter's own list and tag each entry with the forum id taken from
 * the first ForumStatus. Rows are bound through SubforumViewHolder2. Each new holder gets an item
 * listener and a follow listener, and both look up the row again by position when clicked.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.forum.subforum.SubforumViewHolder2;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.util.ForumDataUtils;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

final class SubforumAdapter extends RecyclerView.Adapter {
    /**
     * activity and forumStatus are package-visible so the click listeners can use them to launch
     * screens and make follow requests.
     */
    Activity activity;
    ForumStatus forumStatus;
    /**
     * Set once in the constructor. updateSubforums keeps tagging with this id even when it
     * receives a different ForumStatus.
     */
    private String forumId;
    private ArrayList<Subforum> subforums;

    public SubforumAdapter(Activity activity, ForumStatus forumStatus, ArrayList<Subforum> list) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        forumId = forumStatus.getForumId();
        // A fresh list, so clearing it in updateSubforums never touches the caller's list.
        subforums = new ArrayList<>();
        for (Subforum subforum : list) {
            subforums.add(ForumDataUtils.attachForumId(forumId, subforum));
        }
    }

    public final Subforum getSubforum(int position) {
        // Returns null when the list is empty or the position is greater than the size. The item
        // click listener checks for null before launching.
        if (StringUtils.isEmptyList(subforums) ||
                subforums.size() < position) {
            return null;
        }
        return subforums.get(position);
    }

    public final void updateSubforums(ForumStatus forumStatus, ArrayList<Subforum> newForums) {
        this.forumStatus = forumStatus;
        subforums.clear();
        for (Subforum subforum : newForums) {
            subforums.add(ForumDataUtils.attachForumId(forumId, subforum));
        }
        // A full refresh, because the list may change both its length and its contents at once.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return subforums.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SubforumViewHolder2 holder = (SubforumViewHolder2) viewHolder;
        holder.bind(forumStatus, subforums.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.subforum_itemview, viewGroup, false);
        // Each holder receives both listeners here, once. They read the position at click time, so
        // recycling the holder needs no rewiring.
        SubforumViewHolder2 holder = new SubforumViewHolder2(view, true);
        holder.itemView.setOnClickListener(new SubforumItemClickListener(this, holder));
        holder.followButton.setOnClickListener(new SubforumFollowClickListener(this, holder));
        return holder;
    }

}
