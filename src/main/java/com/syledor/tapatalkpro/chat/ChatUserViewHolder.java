/*
 * Caches the views of one participant row, so ChatUserAdapter can refill a recycled row without
 * looking them up again.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.image.roundedimageview.RoundedImageView;

public final class ChatUserViewHolder {
    RoundedImageView avatarView;
    ImageView adminLogo;
    ImageView vipLogo;
    TextView nameView;
    final ChatUserAdapter adapter;

    public ChatUserViewHolder(ChatUserAdapter chatUserAdapter) {
        this.adapter = chatUserAdapter;
    }
}
