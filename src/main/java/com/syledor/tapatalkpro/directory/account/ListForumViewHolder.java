/*
 * Holds one list row for a favorite forum or an add-more row, binds its subviews by id, and routes
 * taps on both the row and its menu icon to the group listeners. Each handler checks that its
 * listener and the adapter are still available. If move mode is active, the handler ends it
 * instead of dispatching. Otherwise it resolves the group position and view type for the listener.
 * The row and its icon report the same group, and the listener can tell them apart by the view it
 * receives.
 */
package com.syledor.tapatalkpro.directory.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

import java.lang.ref.WeakReference;

final class ListForumViewHolder extends BaseExpandableViewHolder {

    ImageView logoView;
    ImageView proBoardView;
    TextView titleView;
    View itemLayout;
    ImageView moreView;
    ImageView forumIconView;
    ImageView blogIconView;
    ImageView chatroomIconView;
    /**
     * Weak, so a holder kept by RecyclerView does not pin the adapter; handlers give up once it
     * has been cleared.
     */
    WeakReference<FavForumAdapter> adapterRef;
    View rootView;

    /**
     * Shown together with bottomFloatingView only while this row is the moving group, and hidden
     * for add-more rows.
     */
    @Deprecated
    View topFloatingView;
    @Deprecated
    View bottomFloatingView;

    OnGroupClickListener clickListener = null;
    OnGroupLongClickListener longClickListener = null;

    View topDividerView;
    View bottomDividerView;


    public ListForumViewHolder(View itemView, FavForumAdapter adapter, OnGroupClickListener ocl, OnGroupLongClickListener ollc) {
        super(itemView);
        adapterRef = new WeakReference<>(adapter);
        clickListener = ocl;
        longClickListener = ollc;
        this.rootView = itemView;
        logoView = (ImageView) itemView.findViewById(R.id.favforum_forum_logo_iv);
        proBoardView = (ImageView) itemView.findViewById(R.id.favforum_pro_board_iv);
        titleView = (TextView) itemView.findViewById(R.id.favforum_forum_title_tv);
        itemLayout = itemView.findViewById(R.id.favforum_item_layout);
        moreView = (ImageView) itemView.findViewById(R.id.favforum_more_iv);
        // findViewById returns null when the inflated layout lacks an id. moreView is dereferenced
        // below, so the layout must contain it.
        topFloatingView = itemView.findViewById(R.id.favforum_floating_top_view);
        bottomFloatingView = itemView.findViewById(R.id.favforum_floating_bottom_view);
        forumIconView = (ImageView) itemView.findViewById(R.id.forum_icon);
        blogIconView = (ImageView) itemView.findViewById(R.id.blog_icon);
        chatroomIconView = (ImageView) itemView.findViewById(R.id.chatroom_icon);
        topDividerView = itemView.findViewById(R.id.favforum_item_divider_top);
        bottomDividerView = itemView.findViewById(R.id.favforum_item_divider_bottom);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null) return;
                if (adapterRef == null) return;
                if (adapterRef.get() == null) return;
                // While in move mode, a tap ends the move and is not forwarded.
                if (adapterRef.get().isMoving()) {
                    adapterRef.get().resetMovingGroup(-1);
                    return;
                }
                int groupPosition = adapterRef.get().getGroupPositionOf(v);
                if (groupPosition == -1) {
                    return;
                }
                int viewType = adapterRef.get().getGroupItemViewType(groupPosition);
                clickListener.onGroupClick(v, groupPosition, viewType);
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener == null) return false;
                if (adapterRef == null) return false;
                if (adapterRef.get() == null) return false;
                // Returning true consumes the long press after ending move mode, so no click is
                // delivered as well.
                if (adapterRef.get().isMoving()) {
                    adapterRef.get().resetMovingGroup(-1);
                    return true;
                }
                int groupPosition = adapterRef.get().getGroupPositionOf(v);
                if (groupPosition == -1) {
                    return false;
                }
                int viewType = adapterRef.get().getGroupItemViewType(groupPosition);
                return longClickListener.onGroupLongClick(v, groupPosition, viewType);
            }
        });

        // Here v is the icon view rather than the row, which is how a listener can tell a
        // menu-icon tap from a row tap.
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null) return;
                if (adapterRef == null) return;
                if (adapterRef.get() == null) return;
                if (adapterRef.get().isMoving()) {
                    adapterRef.get().resetMovingGroup(-1);
                    return;
                }
                // The lookup is given the icon view and resolves to the holder of the row that
                // contains it.
                int groupPosition = adapterRef.get().getGroupPositionOf(v);
                if (groupPosition == -1) {
                    return;
                }
                int viewType = adapterRef.get().getGroupItemViewType(groupPosition);
                clickListener.onGroupClick(v, groupPosition, viewType);
            }
        });

        moreView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener == null) return false;
                if (adapterRef == null) return false;
                if (adapterRef.get() == null) return false;
                if (adapterRef.get().isMoving()) {
                    adapterRef.get().resetMovingGroup(-1);
                    return true;
                }
                int groupPosition = adapterRef.get().getGroupPositionOf(v);
                if (groupPosition == -1) {
                    return false;
                }
                int viewType = adapterRef.get().getGroupItemViewType(groupPosition);
                return longClickListener.onGroupLongClick(v, groupPosition, viewType);
            }
        });
    }

}
