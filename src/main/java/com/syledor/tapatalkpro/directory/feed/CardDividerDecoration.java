/*
 * Leaves a 12dp gap beside each feed card and paints that gap with a drawable whose colour comes
 * from the theme. getItemOffsets reserves the gap above a child when the status given at
 * construction is margin_top, and below it for any other status. onDrawOver paints the band below
 * a child for margin_bottom and above it otherwise. Ad rows and chat-room rows get neither a gap
 * nor a fill. hideDividers swaps in a transparent drawable, so the gaps stay but show nothing.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.syledor.tapatalkpro.ads.AdViewHolder;
import com.syledor.tapatalkpro.directory.feed.view.FeedChatRoomViewHolder;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.CardPositionStatus;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.tapatalk.fiatforumcom.R;

public class CardDividerDecoration extends RecyclerView.ItemDecoration {
    private CardPositionStatus cardPosition;

    private Drawable divider;

    private boolean transparentDividers = false;

    private Context context;


    /**
     * The divider colour is read from the theme once, here; a later theme change needs a new
     * decoration.
     */
    public CardDividerDecoration(Context context, CardPositionStatus cardPosition) {
        this.cardPosition = cardPosition;
        this.context = context;
        if (ThemeSettings.isLightTheme(this.context)) {
            this.divider = context.getResources().getDrawable(R.color.list_divider_l);
        } else {
            this.divider = context.getResources().getDrawable(R.color.list_divider_d);
        }
    }

    /**
     * Only the drawable changes, so onDrawOver still runs and getItemOffsets still reserves the
     * same gaps, but the band paints nothing visible.
     */
    public final void hideDividers(boolean ignoreLastItem) {
        this.transparentDividers = true;
        this.divider = context.getResources().getDrawable(R.color.transparent);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Ad and chat-room rows sit flush against their neighbours; onDrawOver skips the same two
        // holder types, so nothing is painted over them either.
        if (RecyclerViewAdapterUtils.getViewHolder(view) instanceof AdViewHolder
                || RecyclerViewAdapterUtils.getViewHolder(view) instanceof FeedChatRoomViewHolder) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // For margin_top the 12dp goes above the child; every other status, including
        // margin_bottom, puts it below.
        if (CardPositionStatus.margin_top == cardPosition) {
            outRect.set(0, DisplayUtils.dpToPx(context, 12), 0, 0);
        } else {
            outRect.set(0, 0, 0, DisplayUtils.dpToPx(context, 12));
        }
    }


    @Override
    public final void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        try {
            int childCount = parent.getChildCount();
            // left and right stay inside the list's horizontal padding, so the band lines up with
            // the content rather than the full width.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (RecyclerViewAdapterUtils.getViewHolder(child) instanceof AdViewHolder
                        || RecyclerViewAdapterUtils.getViewHolder(child) instanceof FeedChatRoomViewHolder) {
                    continue;
                }
                child.getLayoutParams();
                int top;
                int bottom;
                // margin_bottom paints from the child's bottom edge 12dp down, into the gap
                // reserved below it; any other status paints the 12dp just above the child's top
                // edge.
                if (CardPositionStatus.margin_bottom == cardPosition) {
                    top = child.getBottom() + 0;
                    bottom = (child.getBottom() + DisplayUtils.dpToPx(context, 12));
                } else {
                    top = child.getTop() - DisplayUtils.dpToPx(context, 12);
                    bottom = (child.getTop() + 0);
                }
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        } catch (Exception e) {
        }
    }
}
