/*
 * Callback for a long press on a list row, given the row's position.
 */
package com.syledor.tapatalkpro.util;

/**
 * Told of a long press on a list row.
 */
public interface ItemLongClickCallback {
    void onItemLongClick(int position);
}
