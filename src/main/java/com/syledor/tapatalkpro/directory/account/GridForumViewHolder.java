/*
 * Holds one grid cell for a favorite forum or an add-more row and routes its taps. Clicks and long
 * clicks first check that a listener and the adapter are still available. If the adapter is in
 * move mode, the tap only ends it. Otherwise the tap is resolved to a group position and view type
 * and passed to the listener.
 */
package com.syledor.tapatalkpro.directory.account;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

import java.lang.ref.WeakReference;

final class GridForumViewHolder extends BaseExpandableViewHolder {

    ImageView iconView;
    TextView titleView;
    /**
     * Held weakly so the holder does not keep the adapter alive; each handler checks it before
     * use.
     */
    WeakReference<FavForumAdapter> adapterRef;
    View rootView;
    OnGroupClickListener clickListener = null;
    OnGroupLongClickListener longClickListener = null;

    public GridForumViewHolder(View itemView, FavForumAdapter adapter, OnGroupClickListener ocl, OnGroupLongClickListener ollc) {
        super(itemView);
        adapterRef = new WeakReference<>(adapter);
        clickListener = ocl;
        longClickListener = ollc;
        // setClipToOutline exists only from API 21, so older devices skip outline clipping.
        if (Build.VERSION.SDK_INT >= 21) {
            itemView.setClipToOutline(true);
        }
        this.rootView = itemView;
        iconView = (ImageView) itemView.findViewById(R.id.ob_tag_item_image);
        titleView = (TextView) itemView.findViewById(R.id.ob_tag_item_text);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null) return;
                if (adapterRef == null) return;
                if (adapterRef.get() == null) return;
                if (adapterRef.get().isMoving()) {
                    adapterRef.get().resetMovingGroup(-1);
                    return;
                }
                int groupPosition = adapterRef.get().getGroupPositionOf(v);
                // -1 equals RecyclerView.NO_POSITION, which is returned when the view has no
                // current adapter position.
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
                // Returning true consumes the long press after ending move mode, so no ordinary
                // click is delivered as well.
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
