/*
 * RecyclerView adapter for the tiles inside a gallery card. It keeps a mutable list that
 * GalleryCardViewHolder replaces in place and shows at most FeedLoader.feedPageSize of those
 * items. A single adapter-level click handler sends each tile tap back through an
 * ItemClickListener, along with the tapped position.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.action.directory.FeedLoader;
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tools.net.net.ForumIdParser;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

final class GalleryAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Exposed through getItems and changed directly by GalleryCardViewHolder.setItems. The adapter
     * never copies it.
     */
    private List<FeedGalleryVM> items = new ArrayList<>();
    private Context context;
    private ItemClickListener itemClickListener;

    GalleryAdapter(ItemClickListener itemClickListener, Context context) {
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    public final List<FeedGalleryVM> getItems() {
        return items;
    }

    @Override
    public final int getItemCount() {
        // Caps the shown count even when more items are stored. Example: with 25 items and a
        // feedPageSize of 20, 20 tiles are shown.
        return Math.min(items.size(), FeedLoader.feedPageSize);
    }

    @Override
    public final int getItemViewType(int position) {
        // view type of a gallery item
        return 16777220;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates GalleryCardViewHolder2.
        GalleryCardViewHolder2 galleryCardViewHolder = (GalleryCardViewHolder2) holder;
        galleryCardViewHolder.itemView.setOnClickListener(this);
        // onClick reads this position tag back, which lets one listener, this adapter, serve every
        // tile.
        galleryCardViewHolder.itemView.setTag(position);
        galleryCardViewHolder.bind(items.get(position));
    }

    @Override
    public final void onClick(View v) {
        // The tag is parsed back into an int, with -1 as the default argument.
        // GalleryItemClickListener ignores a -1 position.
        itemClickListener.onItemClick(v, ForumIdParser.parse(v.getTag(), -1));
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_feed_gallery_item, parent, false);
        return new GalleryCardViewHolder2(itemView);
    }
}
