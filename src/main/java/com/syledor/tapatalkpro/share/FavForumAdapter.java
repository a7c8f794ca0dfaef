/*
 * Feeds a grid of forums to a RecyclerView, showing each forum's name and icon and reporting taps
 * through a ForumClickListener. The adapter keeps its own list, which setForums replaces as a
 * whole. Each holder works out which forum was tapped from its adapter position at click time, not
 * at bind time.
 */
package com.syledor.tapatalkpro.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

public final class FavForumAdapter extends android.support.v7.widget.RecyclerView.Adapter {
    /**
     * This list belongs to the adapter: setForums clears and refills it, so later changes to the
     * caller's list do not reach the grid.
     */
    List<TapatalkForum> forums;
    private Context context;
    private LayoutInflater inflater;
    ForumClickListener listener;

    public FavForumAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        forums = new ArrayList<>();
    }

    public void setListener(ForumClickListener listener) {
        this.listener = listener;
    }

    public void setForums(List<TapatalkForum> list) {
        // A null list is ignored and the current items stay; an empty list clears the grid.
        if (list != null) {
            forums.clear();
            forums.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return forums.size();
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FavForumViewHolder) {
            FavForumViewHolder viewHolder = (FavForumViewHolder) holder;
            TapatalkForum forum = forums.get(position);
            viewHolder.title.setText(forum.getName());
            viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.display(forum.getIconUrl(),
                    viewHolder.image,
                    R.drawable.tapatalk_icon_gray_grid);
        }
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final FavForumViewHolder holder =  new FavForumViewHolder(inflater.inflate(R.layout.fav_forum_grid_item, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so a holder reused for another row reports
                // the forum it now shows. NO_POSITION is skipped while the item is being removed
                // or is waiting for layout.
                int position = holder.getAdapterPosition();
                if (listener != null && position != android.support.v7.widget.RecyclerView.NO_POSITION) {
                    listener.onForumClick(forums.get(position));
                }
            }
        });
        return holder;
    }
}
