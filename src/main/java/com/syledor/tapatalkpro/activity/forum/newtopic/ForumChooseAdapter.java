/*
 * Flattens a forum's subforum tree into RecyclerView rows for choosing where a new topic goes.
 * setSubforums rebuilds everything: row 0 stands for the forum itself, then addAll walks the tree
 * depth first so that each child follows its parent. Three structures share the rows. The list
 * gives order and position, and two identity maps keyed by the row's ForumItem give its Subforum
 * and depth. onBindViewHolder turns these into an icon, an indent and whether the row can be
 * clicked.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * The subforums a new topic can go to, as the forum's tree: a header row with the forum, then
 * every subforum indented by its depth. Categories group the rows and cannot be picked; link
 * subforums are left out. A picked subforum goes to the callback.
 */
public final class ForumChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only position 0 has the forum type; every other row is a subforum row.
     */
    private static final int TYPE_FORUM = 0;
    private static final int TYPE_SUBFORUM = 1;

    private final LayoutInflater inflater;
    private final ForumStatus forumStatus;
    private final ResultCallback callback;
    /**
     * Pixels of left padding added per level of depth.
     */
    private final int indent;
    private final ArrayList<ForumItem> rows = new ArrayList<ForumItem>();
    /**
     * Identity maps, so two ForumItem objects that compare equal still keep their own Subforum and
     * depth.
     */
    private final IdentityHashMap<ForumItem, Subforum> subforums = new IdentityHashMap<ForumItem, Subforum>();
    private final IdentityHashMap<ForumItem, Integer> depths = new IdentityHashMap<ForumItem, Integer>();

    public ForumChooseAdapter(Context context, ForumStatus forumStatus, ResultCallback callback) {
        this.inflater = LayoutInflater.from(context);
        this.forumStatus = forumStatus;
        this.callback = callback;
        this.indent = context.getResources().getDimensionPixelSize(R.dimen.dimen_15);
    }

    /** Shows the forum's subforum tree (the top level, each with its childForumList). */
    public void setSubforums(ArrayList<Subforum> roots) {
        // All three collections are cleared together and must stay in step, since binding looks
        // each row up in the maps.
        rows.clear();
        subforums.clear();
        depths.clear();
        // The forum row has no entry in the maps; binding handles it before they are read.
        ForumItem forumRow = new ForumItem(this, forumStatus.getId(), forumStatus.tapatalkForum.getName());
        forumRow.setDescription(forumStatus.tapatalkForum.getName());
        rows.add(forumRow);
        addAll(roots, 0);
        notifyDataSetChanged();
    }

    /**
     * Appends list in order, each item followed at once by its own descendants at depth + 1; a
     * null list adds nothing.
     */
    private void addAll(ArrayList<Subforum> list, int depth) {
        if (list == null) {
            return;
        }
        for (Subforum subforum : list) {
            // get_forum lists every level and nests the children too: a child shows under its parent only.
            if (Boolean.TRUE.equals(subforum.isLinkSubforum()) || depth == 0 && isChildOfAny(subforum, list)) {
                continue;
            }
            // The item's id is its row index; for example, the first subforum after the forum row
            // gets id 1.
            ForumItem item = new ForumItem(this, rows.size(), subforum.getName());
            item.setDescription(subforum.getDescription());
            item.setLoaded(true);
            rows.add(item);
            subforums.put(item, subforum);
            depths.put(item, depth);
            // Recursing before the next sibling keeps children directly under their parent. For
            // example, roots A (with child A1) and B give the rows forum, A, A1, B.
            addAll(subforum.getChildForumList(), depth + 1);
            item.setChildren(new ArrayList(subforum.getChildForumList()));
        }
    }

    /**
     * The item itself is skipped so it does not count as its own child; contains compares with
     * Subforum's equals.
     */
    private static boolean isChildOfAny(Subforum subforum, ArrayList<Subforum> list) {
        for (Subforum other : list) {
            if (other != subforum && other.getChildForumList() != null && other.getChildForumList().contains(subforum)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on position alone, so row 0 must always be the forum row that
        // setSubforums adds first.
        return position == 0 ? TYPE_FORUM : TYPE_SUBFORUM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FORUM) {
            return new ForumItemViewHolder(inflater.inflate(R.layout.forum_choose_item, parent, false));
        }
        return new SubforumViewHolder(inflater.inflate(R.layout.subforum_itemview, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ForumItem item = rows.get(position);
        if (holder instanceof ForumItemViewHolder) {
            ForumItemViewHolder forumHolder = (ForumItemViewHolder) holder;
            forumHolder.description.setText(item.getName());
            ImageLoader.loadImage(forumStatus.tapatalkForum.getIconUrl(), forumHolder.icon, R.drawable.tapatalk_icon_gray);
            return;
        }
        SubforumViewHolder subforumHolder = (SubforumViewHolder) holder;
        // Every row past 0 was put into the maps by addAll, so this lookup finds its Subforum.
        final Subforum subforum = subforums.get(item);
        subforumHolder.name.setText(item.getName());
        subforumHolder.description.setText(item.getDescription());
        // A null or empty description hides the line, so the name sits alone.
        subforumHolder.description.setVisibility(item.getDescription() == null || item.getDescription().length() == 0
                ? View.GONE : View.VISIBLE);
        ImageLoader.loadImage(subforum.getLogoUrl(), subforumHolder.icon, R.drawable.subforums_w);
        // The subscribed mark, when the layout has one, never shows in this list.
        if (subforumHolder.subscribedIcon != null) {
            subforumHolder.subscribedIcon.setVisibility(View.GONE);
        }
        Integer depth = depths.get(item);
        // Only the left padding changes; the other sides keep what the layout set. For example,
        // depth 2 gives 2 × indent pixels.
        holder.itemView.setPadding((depth == null ? 0 : depth) * indent, holder.itemView.getPaddingTop(),
                holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        boolean category = Boolean.TRUE.equals(subforum.isCategory());
        // Categories are dimmed and get a null listener, which also clears any listener left from
        // a recycled row.
        holder.itemView.setAlpha(category ? 0.6f : 1f);
        holder.itemView.setOnClickListener(category ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(subforum);
            }
        });
    }
}
