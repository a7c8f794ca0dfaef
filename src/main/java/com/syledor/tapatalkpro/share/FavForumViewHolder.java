/*
 * Holds one grid cell's image and title views. On API 21 and later the cell is clipped to its
 * outline, and the image shows the gray icon until the adapter binds it.
 */
package com.syledor.tapatalkpro.share;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

final class FavForumViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
    ImageView image;
    TextView title;

    FavForumViewHolder(View view) {
        super(view);
        if (Build.VERSION.SDK_INT >= 21) {
            view.setClipToOutline(true);
        }
        image = (ImageView) view.findViewById(R.id.ob_tag_item_image);
        title = (TextView) view.findViewById(R.id.ob_tag_item_text);
        image.setImageResource(R.drawable.tapatalk_icon_gray);
    }
}
