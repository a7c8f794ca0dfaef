/*
 * Adds nothing to ExpandableListView beyond its three constructors, each passing its arguments
 * straight through, so the view can be created in code or inflated from layout XML with a style.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Expandable list whose groups are the sections of a SectionedAdapter.
 */
public class SectionTitleListView extends ExpandableListView {

    public SectionTitleListView(Context context) {
        super(context);
    }

    public SectionTitleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionTitleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
