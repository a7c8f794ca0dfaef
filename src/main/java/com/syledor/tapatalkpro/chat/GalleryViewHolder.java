/*
 * Holder for one image cell that sizes the photo and the censorship overlay as equal squares,
 * three across the screen with four gaps. For example, a 1080px-wide screen with a 12px gap gives
 * (1080 - 48) / 3 = 344px per side. Integer division drops any remainder. The GIF icon and adult
 * tip views are exposed for binding by other classes.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

final class GalleryViewHolder extends RecyclerView.ViewHolder {
    ImageView photo;
    View gifIcon;
    View adultTipText;
    View censorshipBg;
    final ChatGalleryFragment fragment;

    GalleryViewHolder(ChatGalleryFragment fragment, View view) {
        super(view);
        this.fragment = fragment;
        photo = (ImageView) view.findViewById(R.id.photo);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((StringUtils.getScreenSize(fragment.activity)[0] - fragment.thumbnailSize * 4) / 3, (StringUtils.getScreenSize(fragment.activity)[0] - fragment.thumbnailSize * 4) / 3);
        photo.setLayoutParams(layoutParams);
        gifIcon = view.findViewById(R.id.gif_icon);
        adultTipText = view.findViewById(R.id.adult_image_tip_text);
        censorshipBg = view.findViewById(R.id.chat_censorship_bg);
        censorshipBg.setBackgroundResource(R.drawable.censorship_bg);
        censorshipBg.setLayoutParams(layoutParams);
    }
}
