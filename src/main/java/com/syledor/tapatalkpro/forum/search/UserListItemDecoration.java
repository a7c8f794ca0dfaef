/*
 * Adds 12 dp of space above the first user row only, leaving the other offsets at the default.
 */
package com.syledor.tapatalkpro.forum.search;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.util.tk.DisplayUtils;

final class UserListItemDecoration extends RecyclerView.ItemDecoration {
    final SearchUserFragment fragment;

    UserListItemDecoration(SearchUserFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void getItemOffsets(
            Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Adapter position 0 is the first row; the dp value is turned into pixels using the
        // fragment's activity.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = DisplayUtils.dpToPx(fragment.activity, 12.0f);
        }
    }
}
