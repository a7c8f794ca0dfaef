/*
 * Caches one ChatUserAdapter2 row's avatar and name views so recycled rows skip repeated view
 * lookups.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.TextView;

import com.syledor.tools.image.roundedimageview.RoundedImageView;

public final  class ChatUserViewHolder3 {
	RoundedImageView avatarView;
	TextView nameView;


	final ChatUserAdapter2 adapter;

	public ChatUserViewHolder3(final ChatUserAdapter2 adapter) {

		this.adapter = adapter;
	}
}
