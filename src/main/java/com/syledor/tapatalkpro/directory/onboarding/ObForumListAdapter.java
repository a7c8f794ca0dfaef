package com.syledor.tapatalkpro.directory.onboarding;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

/**
 * Shows forums as type 3 rows with an optional trailing loading row of type 5 (the forum list of
 * onboarding).
 */
public final class ObForumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;

    private boolean showLoading;
    private ArrayList<TapatalkForum> forums;
    ArrayList<ForumListItem> displayItems;

    OnForumClickListener listener;

    public ObForumListAdapter(Context context) {
        showLoading = false;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // Starts with an empty list and no loading row, so displayItems is never null after
        // construction.
        setForums((ArrayList<TapatalkForum>) null);
    }

    /**
     * Forums first, then the loading row if requested, so the spinner is always last.
     */
    private void rebuildItems() {
        if (displayItems == null) {
            displayItems = new ArrayList<ForumListItem>();
        }
        displayItems.clear();
        if (!StringUtils.isEmptyCollection(forums)) {
            for (int i = 0; i < forums.size(); i++) {
                displayItems.add(new ForumListItem(3, forums.get(i)));
            }
        }
        if (showLoading) {
            displayItems.add(new ForumListItem(5));
        }
        notifyDataSetChanged();
    }

    public final void setOnForumClickListener(OnForumClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given forums into the adapter's own list; null clears it. Always hides the
     * loading row.
     */
    public final void setForums(ArrayList<TapatalkForum> forums) {
        if (this.forums == null) {
            this.forums = new ArrayList<TapatalkForum>();
        }
        this.forums.clear();
        if (forums != null) {
            this.forums.addAll(forums);
        }
        showLoading = false;
        rebuildItems();
    }

    /**
     * Shows or hides the loading row at the end; setForums also hides it.
     */
    public final void setLoadingMore(boolean loading) {
        showLoading = loading;
        rebuildItems();
    }

    @Override
    public final int getItemCount() {
        return displayItems.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return displayItems.get(position).viewType;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ForumListItem item = displayItems.get(position);
        if (holder instanceof ForumViewHolder) {
            ForumViewHolder viewHolder = (ForumViewHolder) holder;
            // Only forum rows are bound; title, trending and loading rows are skipped.
            if (item == null || (item.viewType != 4 && item.viewType != 3)) return;
            if (viewHolder == null) return;

            TapatalkForum tapatalkForum = item.forum;
            viewHolder.cardView.bindForum(tapatalkForum);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View card;
        switch (viewType) {
            case 0://trending
                card = inflater.inflate(R.layout.listitem_ob_search_trending, parent, false);
                return new TrendingViewHolder(this, card);
            case 1://title
                card = inflater.inflate(R.layout.searchlist_forum_blog_chatroom_title, parent, false);
                return new TitleViewHolder(card);
            case 3:
            case 4://forum
                card = inflater.inflate(R.layout.ob_search_list_forum_item, parent, false);
                return new ForumViewHolder(card, this);
            case 5://loading
                // The loading view is built in code and given full width so it spans the list.
                card = new TapaTalkLoading(context, 1);
                card.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(card) {
                };
        }
        // Unknown view types return null, which RecyclerView does not accept.
        return null;
    }
}
