/*
 * Adds top spacing between search-result rows. For each view it converts the adapter position into
 * a group and a child through the expandable-item manager, then asks the activity's adapter for
 * that group's view type.
 */
package com.syledor.tapatalkpro.directory.search;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;

final class CategoryItemDecoration extends RecyclerView.ItemDecoration {

    final RecyclerViewExpandableItemManager manager;
    final CategoryActivity activity;

    CategoryItemDecoration(CategoryActivity activity, RecyclerViewExpandableItemManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A view with no adapter position gives -1, and the group is then passed on as -1.
        int position = parent.getChildAdapterPosition(view);
        int groupPosition = position == -1 ? -1 : RecyclerViewExpandableItemManager.getPackedPositionGroup(manager.getExpandablePosition(position));
        int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(manager.getExpandablePosition(position));
        outRect.top = 0;
        if (activity.adapter.getGroupItemViewType(groupPosition) == 2) {
            // Child 0 and group headers (child -1) get no gap, so in a type 2 group with three
            // children only children 1 and 2 get 12dp above them.
            if (childPosition> 0) {
                outRect.top = DisplayUtils.dpToPx(activity, 12.0F);
            }
        }
    }
}
