/*
 * Receives a tap on a group row with its view, position and view type.
 */
package com.syledor.tapatalkpro.directory.account;

import android.view.View;

public interface OnGroupClickListener {
    void onGroupClick(View itemView, int groupPosition, int viewType);
}
