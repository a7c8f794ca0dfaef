/*
 * An ExpandableListView that stores the adapter passed to setThisAdapter, which also installs it
 * through the standard setAdapter. Drawing always goes through the superclass.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

public class CustomExpanableListView extends ExpandableListView {
    private BaseExpandableListAdapter adapter;
    private int groupPosition = -1;

    public CustomExpanableListView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (this.adapter == null) {
            super.dispatchDraw(canvas);
            return;
        }
        super.dispatchDraw(canvas);
        if (this.groupPosition >= 0) {
            this.adapter.getChildrenCount(this.groupPosition);
        }
    }

    /**
     * Call this rather than setAdapter alone, so the stored reference and the list's adapter are
     * the same object.
     */
    public void setThisAdapter(BaseExpandableListAdapter baseExpandableListAdapter) {
        this.adapter = baseExpandableListAdapter;
        setAdapter(baseExpandableListAdapter);
    }
}
