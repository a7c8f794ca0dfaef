/*
 * Spaces cards in a two-column staggered gallery grid. The second column gets columnSpacing on its
 * left, every row after the first gets rowSpacing on top, and right and bottom stay zero.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.tapatalk.fiatforumcom.R;

public final class GalleryItemDecoration extends RecyclerView.ItemDecoration {
    private int rowSpacing;
    private int columnSpacing;

    public GalleryItemDecoration(Context context) {
        rowSpacing = DisplayUtils.getDimensionPixelOffset(context, R.dimen.gallery_card_row_spacing);
        columnSpacing = DisplayUtils.getDimensionPixelOffset(context, R.dimen.gallery_card_column_spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views being removed have no adapter position and get no offsets.
        if(position == RecyclerView.NO_POSITION){
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only staggered-grid layout params carry a span index.
        if (!(params instanceof StaggeredGridLayoutManager.LayoutParams)) {
            return;
        }
        int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) params).getSpanIndex();
        if (spanIndex == 0) {
            outRect.left = 0;
        } else {
            outRect.left = columnSpacing;
        }

        // the first row of the two-column grid gets no top spacing
        if ((position / 2) == 0) {
            outRect.top = 0;
        } else {
            // For example, position 3 gives 3 / 2 = 1, so it gets rowSpacing; rows are counted by
            // adapter position, two per row.
            outRect.top = rowSpacing;
        }
        outRect.right = 0;
        outRect.bottom = 0;
    }
}
