/*
 * Row holder for a child item in the expandable forum list, showing a name, an icon and two
 * dividers. It reaches the adapter only through a weak reference. At tap time it asks the adapter
 * for its own group and child position, then passes taps and long presses, with the child view
 * type, to the listeners it was given. While the adapter has a group being moved, any tap or long
 * press on the row only cancels that move.
 */
package com.syledor.tapatalkpro.directory.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.tapatalk.fiatforumcom.R;

import java.lang.ref.WeakReference;

// CHECKSTYLE:OFF
final class SubforumViewHolder extends AbstractExpandableItemViewHolder {
    /**
     * Weak, so the holder does not keep the adapter reachable; once the reference is cleared, both
     * handlers do nothing.
     */
    WeakReference<FavForumAdapter> adapterRef;

    View view;
    TextView nameText;
    View topDivider;

    View bottomDivider;

    ImageView icon;

    OnChildClickListener clickListener = null;
    OnChildLongClickListener longClickListener = null;

    public SubforumViewHolder(View itemView, FavForumAdapter adapter, OnChildClickListener onChildClickListener,
                              OnChildLongClickListener onChildLongClickListener) {
        super(itemView);
        adapterRef = new WeakReference<>(adapter);
        clickListener = onChildClickListener;
        longClickListener = onChildLongClickListener;
        view = itemView;

        nameText = itemView.findViewById(R.id.subforum_item_forum_name_tv);
        topDivider = itemView.findViewById(R.id.subforum_item_divider);

        bottomDivider = itemView.findViewById(R.id.subforum_bottom_divider);

        icon = itemView.findViewById(R.id.subforum_item_icon);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null)
                    return;

                if (adapterRef != null && adapterRef.get() != null) {
                    if (adapterRef.get().movingGroup != -1) {
                        adapterRef.get().resetMovingGroup(-1);
                        return;
                    }
                    // Positions are looked up on each tap rather than stored, because a recycled
                    // holder can be bound to another row. If either position is -1, the view is
                    // not currently bound and the tap is dropped.
                    int groupPosition = adapterRef.get().getGroupPositionOf(itemView);
                    int childPosition = adapterRef.get().getChildPosition(itemView);
                    if (groupPosition == -1)
                        return;
                    if (childPosition == -1)
                        return;

                    int viewType = adapterRef.get().getChildItemViewType(groupPosition, childPosition);

                    clickListener.onChildClick(groupPosition, childPosition, viewType);
                }
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener == null)
                    return false;

                if (adapterRef != null && adapterRef.get() != null) {
                    // Returning true after cancelling a move consumes the long press, so no click
                    // follows. The other early exits return false and leave the event unhandled.
                    if (adapterRef.get().movingGroup != -1) {
                        adapterRef.get().resetMovingGroup(-1);
                        return true;
                    }
                    int groupPosition = adapterRef.get().getGroupPositionOf(itemView);
                    int childPosition = adapterRef.get().getChildPosition(itemView);
                    if (groupPosition == -1)
                        return false;
                    if (childPosition == -1)
                        return false;

                    int viewType = adapterRef.get().getChildItemViewType(groupPosition, childPosition);

                    return longClickListener.onChildLongClick(itemView, groupPosition, childPosition, viewType);
                }

                return false;
            }
        });
    }
}
