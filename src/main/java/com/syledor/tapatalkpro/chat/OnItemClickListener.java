/*
 * SearchResultAdapter calls this on a row tap with the row's item and view type.
 */
package com.syledor.tapatalkpro.chat;

public interface OnItemClickListener {
    void onItemClick(Object item, int viewType);
}
