/*
 * Both callbacks do nothing by default, so a listener overrides only the one it needs.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import android.view.View;

/**
 * Clicks in the interest grid: onTagClick for a tag (after its selection was toggled) or the
 * reload row, onViewClick for the search bar at the top or the search link at the bottom.
 */
public abstract class OnTagClickListener {
    public void onTagClick(int position) {
    }

    public void onViewClick(View view) {
    }
}
