/*
 * Callback for binding one forum list row to its view and for reporting data changes.
 */
package com.syledor.tapatalkpro.directory.account;

import android.view.View;

import com.syledor.tapatalkpro.bean.ForumListItem;

public interface ForumItemCallback {
    void bindView(ForumListItem item, int gPos, View view);

    void onDataChanged();
}
