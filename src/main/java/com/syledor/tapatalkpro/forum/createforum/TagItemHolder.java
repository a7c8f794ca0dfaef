/*
 * Caches the title, image, mask and check-mark views of a tag item; ChooseTagAdapter reads these
 * package-visible fields directly when binding.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

final class TagItemHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    ImageView imageView;
    android.view.View maskView;
    android.view.View checkMarkView;
    /**
     * The item view's context, which the adapter uses to look up text colors.
     */
    Context context;

    public TagItemHolder(android.view.View itemView) {
        super(itemView);
        context = itemView.getContext();
        titleView = (TextView) itemView.findViewById(R.id.ob_tag_item_text);
        imageView = (ImageView) itemView.findViewById(R.id.ob_tag_item_sharp);
        maskView = itemView.findViewById(R.id.ob_tag_item_mask);
        checkMarkView = itemView.findViewById(R.id.ob_tag_item_check_mark);
    }
}
