/*
 * Styles a topic title by two states: a deleted title is struck through in a fixed grey and never
 * bold. A live one keeps the colour from its layout and is bold only with new posts. The layout
 * colour is saved at construction, so later calls can restore it.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.tapatalk.fiatforumcom.R;

/**
 * Title of a topic card. The topic state styles it: a deleted topic is struck through in grey,
 * a topic with new posts is bold, any other keeps the colour the layout gave it.
 */
public class NewTitleTextView extends AppCompatTextView {
    private final int normalColor;

    public NewTitleTextView(Context context) {
        this(context, null);
    }

    public NewTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read after super(), so it is the colour the XML attributes set, used later to undo the
        // grey.
        normalColor = getCurrentTextColor();
    }

    public void setTitleStyle(boolean deleted, boolean newPost) {
        if (deleted) {
            // The flag is set and cleared bitwise, so other paint flags such as anti-aliasing are
            // kept.
            setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray_a8));
        } else {
            setPaintFlags(getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            setTextColor(normalColor);
        }
        // Building from the current typeface keeps its family and changes only the style; a
        // deleted title is never bold.
        setTypeface(Typeface.create(getTypeface(), newPost && !deleted ? Typeface.BOLD : Typeface.NORMAL));
    }

    public void applyTopicState(boolean deleted, boolean newPost) {
        setTitleStyle(deleted, newPost);
    }
}
