/*
 * Two non-private constructors share the private one that finds the views, and each adds its own
 * click handler. bindTag stores the tag, sets the name and loads the picture, with a gray icon as
 * the placeholder.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.view.CardActionObjectListener;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

/**
 * An interest tag tile (picture and name) of a recommendation card, where a tap opens the tag's
 * category through the card's listener, or a child tag of a category page, where a tap goes to
 * the page's click listener.
 */
public final class InterestTagViewHolder extends RecyclerView.ViewHolder {
    private final ImageView imageView;
    private final TextView nameView;
    /**
     * Set by bindTag and null until then; while it is null, the card click does nothing.
     */
    private InterestTag tag;

    public InterestTagViewHolder(View itemView, final CardActionObjectListener listener) {
        this(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && tag != null) {
                    // Passes the bound tag and the row's current adapter position under the
                    // category-card click action name.
                    listener.onAction(CardActionName.FeedRecommendCategoryCard_ItemClickAction, tag, getAdapterPosition());
                }
            }
        });
    }

    /** A child tag of a category page: a tap gives the click listener the flat position. */
    InterestTagViewHolder(View itemView, final ItemClickListener listener) {
        this(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on a row that is being removed or not yet laid out give NO_POSITION and
                // are ignored.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // This listener is not null-checked, so callers must not pass null.
                    listener.onItemClick(v, getAdapterPosition());
                }
            }
        });
    }

    private InterestTagViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.ob_tag_item_image);
        nameView = (TextView) itemView.findViewById(R.id.ob_tag_item_text);
    }

    public void bindTag(InterestTag tag) {
        this.tag = tag;
        nameView.setText(tag.getTagDisplay());
        ImageLoader.displayImage(tag.getImgUrl(), imageView, R.drawable.tapatalk_icon_gray);
    }
}
