/*
 * Holder for a profile row made of an icon and a label; it finds both views and makes the row's
 * content area clickable.
 */
package com.syledor.tapatalkpro.directory.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

final class ImageTextHolder extends RecyclerView.ViewHolder {

    private View contentView;
    public TextView imageText;
    public ImageView imageTextIcon;

    public ImageTextHolder(View itemView, ArrayList<EntryProfileItem> items, ProfileItemListener listener) {
        super(itemView);
        contentView = itemView.findViewById(R.id.fl_content);
        imageText = (TextView) itemView.findViewById(R.id.profile_item_image_text);
        imageTextIcon = (ImageView) itemView.findViewById(R.id.profile_item_image_text_icon);
        // The shared item list is given to the click listener, which indexes it by adapter
        // position, so the list has to line up with the adapter's rows.
        contentView.setOnClickListener(new ImageTextClickListener(this, listener, items));
    }
}
