/*
 * Extends ForumItemCallback with binding hooks for forums, items and footers, plus per-group
 * queries for expandable, selectable and draggable rows.
 */
package com.syledor.tapatalkpro.directory.account;

import android.view.View;

import com.syledor.tapatalkpro.bean.TapatalkForum;

public interface ForumListCallback extends ForumItemCallback {
    void bindForum(TapatalkForum forum, int index);

    void bindItem(Object item, int index, View view);

    boolean isGroupExpandable(int groupPosition);

    void bindForumFooter(TapatalkForum forum, int groupPosition);

    boolean isChildSelectable(int gPos);

    boolean isGroupSelectable(int gPos);

    boolean isChildDraggable(int gPos);
}
