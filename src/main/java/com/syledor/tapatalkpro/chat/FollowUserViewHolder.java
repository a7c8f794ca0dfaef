/*
 * Holds the views of a chat_search_user_content_item row that SearchResultAdapter creates for view
 * types 1 and 8; bindUserHolder fills them with avatar, name and status icon.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.image.roundedimageview.RoundedImageView;
import com.tapatalk.fiatforumcom.R;

public final class FollowUserViewHolder extends RecyclerView.ViewHolder {
    final SearchResultAdapter adapter;
    RoundedImageView avatarView;
    RelativeLayout contentLayout;
    ImageView statusImage;
    TtfTypeTextView usernameText;

    public FollowUserViewHolder(SearchResultAdapter searchResultAdapter, View view) {
        super(view);
        this.adapter = searchResultAdapter;
        // contentLayout is the tap target, and the adapter attaches a click handler to it only for
        // type 1 rows.
        this.contentLayout = (RelativeLayout) view.findViewById(R.id.chat_search_item_content);
        this.avatarView = (RoundedImageView) view.findViewById(R.id.chat_search_item_rv_avatar);
        this.usernameText = (TtfTypeTextView) view.findViewById(R.id.chat_search_item_ttv_username);
        this.statusImage = (ImageView) view.findViewById(R.id.chat_search_user_content_item_img_status);
    }
}
