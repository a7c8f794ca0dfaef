/*
 * Draws one color swatch and shows a check mark on it only when its position equals the selected
 * index.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.syledor.tools.image.roundedimageview.RoundedSquareImageView;
import com.tapatalk.fiatforumcom.R;

final class ColorViewHolder extends RecyclerView.ViewHolder {

    private RoundedSquareImageView colorView;
    private ImageView checkView;

    public ColorViewHolder(View itemView) {
        super(itemView);
        colorView = (RoundedSquareImageView) itemView.findViewById(R.id.color_item);
        checkView = (ImageView) itemView.findViewById(R.id.check);
        // Hidden until bind finds this position selected.
        checkView.setVisibility(View.GONE);
    }

    public final void bind(Integer color, int position, int selectedIndex) {
        colorView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        colorView.setBackgroundColor(color);
        // Position 0 always gets the black check variant and every other position the white one,
        // so the look follows list order rather than the color.
        checkView.setImageResource(position == 0 ? R.drawable.color_select_black : R.drawable.color_select_white);
        checkView.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
    }

}
