package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List view that takes part in nested scrolling, so it scrolls inside coordinator layouts and
 * collapsing toolbars.
 */
public abstract class NestedMyListView extends ListView {

    public NestedMyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewCompat.setNestedScrollingEnabled(this, true);
    }
}
