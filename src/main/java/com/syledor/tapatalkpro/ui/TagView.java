package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.syledor.tapatalkpro.bean.InterestTag;

/**
 * Base of the views that show one interest tag; subclasses inflate their own layout into it.
 */
public abstract class TagView extends FrameLayout {

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract InterestTag getInterestTag();
}
