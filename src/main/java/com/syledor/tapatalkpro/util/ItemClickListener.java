/*
 * Callback for a click on a list or grid item, given the clicked view and the item's position.
 */
package com.syledor.tapatalkpro.util;

import android.view.View;

/**
 * Click on the item at a position of a list or grid.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
