/*
 * Holds the views of a chat_search_user_content_item row for SearchResultAdapter view types 2, 4
 * and 6, and for any type that onCreateViewHolder does not match; onBindViewHolder fills them and
 * sets the click handler on contentLayout.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.image.roundedimageview.RoundedImageView;
import com.tapatalk.fiatforumcom.R;

public final class UserItemViewHolder extends RecyclerView.ViewHolder {
    final SearchResultAdapter adapter;
    RoundedImageView avatarView;
    RelativeLayout contentLayout;
    ImageView statusImage;
    TtfTypeTextView usernameText;

    public UserItemViewHolder(SearchResultAdapter searchResultAdapter, View view) {
        super(view);
        this.adapter = searchResultAdapter;
        // The same four IDs are looked up as in FollowUserViewHolder; the two classes differ only
        // in which bind path the adapter casts them to.
        this.contentLayout = (RelativeLayout) view.findViewById(R.id.chat_search_item_content);
        this.avatarView = (RoundedImageView) view.findViewById(R.id.chat_search_item_rv_avatar);
        this.usernameText = (TtfTypeTextView) view.findViewById(R.id.chat_search_item_ttv_username);
        this.statusImage = (ImageView) view.findViewById(R.id.chat_search_user_content_item_img_status);
    }
}
