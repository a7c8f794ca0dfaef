/*
 * Holds one square image and sets its width to a fixed share of the screen width.
 */
package com.syledor.tapatalkpro.activity.forum.subforum;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.photo_selector.View.SquaredImageView;
import com.tapatalk.fiatforumcom.R;

final class SquareImageHolder extends RecyclerView.ViewHolder {


    SquaredImageView image;
    public SquareImageHolder(View itemView) {
        super(itemView);
        image = (SquaredImageView) itemView.findViewById(R.id.squared_image);
        resizeImage(itemView.getContext(),image);
    }

    static void resizeImage(Context context, SquaredImageView imageView){
        // The width is the screen width minus the margin dimension, divided by 4.8. For example,
        // 1080 px minus 48 px is 1032, and 1032 / 4.8 gives 215 px. A negative result leaves the
        // layout width as it was.
        float minWith= context.getResources().getDisplayMetrics().widthPixels- context.getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
        if(minWith>=0){
            imageView.getLayoutParams().width= (int) (minWith/4.8);
        }
    }

}
