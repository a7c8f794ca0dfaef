/*
 * Item offsets for the people list, reading the fragment's hasHeadSpace flag each time offsets are
 * requested.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.util.tk.DisplayUtils;

// Adds space above the first item when the fragment asks for a head space
final class TopSpaceDecoration extends RecyclerView.ItemDecoration {
    final PeopleFragment fragment;

    TopSpaceDecoration(PeopleFragment peopleFragment) {
        fragment = peopleFragment;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        // Every row other than position 0 gets a top offset of 0, so a row that moves away from
        // the top loses the gap. The 12 dp are converted to pixels by DisplayUtils.
        rect.top = ((recyclerView.getChildAdapterPosition(view) == 0) && fragment.hasHeadSpace) ?
            DisplayUtils.dpToPx(fragment.activity, 12.0F)
            : 0;
    }
}
