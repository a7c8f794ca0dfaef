/*
 * Receives a tap on a child row with its group position, child position and view type.
 */
package com.syledor.tapatalkpro.directory.account;

public interface OnChildClickListener {
    void onChildClick(int groupPosition, int childPosition, int viewType);
}
