/*
 * RecyclerView that rebinds all of its items after a configuration change by calling
 * notifyDataSetChanged on its adapter.
 */
package com.syledor.tapatalkpro.util.tk;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class TkHorizontalRecyclerView extends RecyclerView {

    public TkHorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TkHorizontalRecyclerView(Context context, @Nullable AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The null check covers a configuration change that arrives before an adapter is set.
        if (getAdapter() != null)
            getAdapter().notifyDataSetChanged();
    }
}
