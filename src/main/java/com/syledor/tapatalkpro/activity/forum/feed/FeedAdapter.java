/*
 * Extends the base feed adapter with one extra card kind, the gallery card. Items that are
 * FeedGalleryVM get galleryViewType, which onCreateViewHolder inflates as a GalleryCardViewHolder2
 * and onBindViewHolder binds, while every other item goes to the base adapter. Clicks on a gallery
 * card pass the card's current adapter position to onCardAction, which looks up the item and
 * forwards it to the CardActionListener.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.directory.feed.BaseFeedAdapter;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.directory.feed.view.GalleryCardViewHolder2;
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;
import com.syledor.tools.AdapterLifecycle;
import com.tapatalk.fiatforumcom.R;

public final class FeedAdapter extends BaseFeedAdapter implements FeedActionHandler, AdapterLifecycle {
    private CardActionListener listener;

    private int galleryViewType = 0;

    public FeedAdapter(Activity activity, CardActionListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public void onCardAction(CardActionName action, int pos) {
        if (this.listener != null) {
            // A position outside the list, such as NO_POSITION (-1) from a holder already removed,
            // sends a null extra instead of throwing.
            final Object extra = (pos >= 0 && pos < getItemCount()) ? getItem(pos) : null;
            this.listener.onCardAction(action, extra);
        }
    }

    @Override
    public void removeItem(Object item) {
        getItems().remove(item);
        if(getItems().size() == 0){
            // Removing the last card puts a marker string in its place, so the list is not left
            // empty.
            getItems().add("nodata_view_card");
        }
        // A full refresh covers both the removal and any inserted marker.
        notifyDataSetChanged();
    }

    public void onDestroy() {

    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof FeedGalleryVM) {
            return galleryViewType;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (galleryViewType == viewType) {
            GalleryCardViewHolder2 gvh = (GalleryCardViewHolder2) holder;
            gvh.bind((FeedGalleryVM) getItems().get(position));
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == galleryViewType) {
            final View v = inflater.inflate(R.layout.layout_feed_gallery_item, parent, false);
            final RecyclerView.ViewHolder holder = new GalleryCardViewHolder2(v);
            // The position is read when the click happens, so it still matches the item after
            // earlier removals have shifted positions.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCardAction(CardActionName.FeedGalleryCard_ItemClickAction, holder.getAdapterPosition());
                }
            });
            return holder;
        }
        return super.onCreateViewHolder(parent, viewType);
    }
}
