/*
 * Receives a long press on a group row with its view, position and view type.
 */
package com.syledor.tapatalkpro.directory.account;

import android.view.View;

public interface OnGroupLongClickListener {
    boolean onGroupLongClick(View itemView, int groupPosition, int viewType);
}
