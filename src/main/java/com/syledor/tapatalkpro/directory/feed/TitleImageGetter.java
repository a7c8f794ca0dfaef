package com.syledor.tapatalkpro.directory.feed;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.widget.TextView;

final class TitleImageGetter implements Html.ImageGetter {
    final TextView view;
    final float textSize;

    TitleImageGetter(TextView view, float textSize) {
        this.view = view;
        this.textSize = textSize;
    }

    // The image source is a drawable resource id; the icon is sized slightly below the text size.
    @Override
    public final Drawable getDrawable(String source) {
        // The source must be a decimal integer, as written by TopicTitleBinder. Otherwise this
        // throws NumberFormatException.
        int resId = Integer.valueOf(source);
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), resId);
        // A text size of 22 px gives a 20 px square icon (22 / 1.1).
        drawable.setBounds(0, 0, (int)(textSize/1.1), (int)(textSize/1.1));
        return drawable;
    }
}
