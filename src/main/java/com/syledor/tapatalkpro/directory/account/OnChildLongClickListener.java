/*
 * Receives a long press on a child row; returning true marks the press as handled.
 */
package com.syledor.tapatalkpro.directory.account;

import android.view.View;

public interface OnChildLongClickListener {
    boolean onChildLongClick(View itemView, int groupPosition, int childPosition, int viewType);
}
