/*
 * Holder for a large tip row with an icon, text and a close icon, used inside FavForumAdapter's
 * groups. Only the close icon is wired: a tap on it is reported to the group click listener as a
 * group click, with the group's position and view type.
 */
package com.syledor.tapatalkpro.directory.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

import java.lang.ref.WeakReference;

@Deprecated
final class LargeTipViewHolder extends BaseExpandableViewHolder {
    /**
     * Weak, so the holder does not keep the adapter reachable; once the reference is cleared, taps
     * are ignored.
     */
    WeakReference<FavForumAdapter> adapterRef;

    View view;
    ImageView tipIcon;
    TextView tipText;
    ImageView closeIcon;

    OnGroupClickListener clickListener = null;
    OnGroupLongClickListener longClickListener = null;

    public LargeTipViewHolder(View itemView, FavForumAdapter adapter, OnGroupClickListener listener,
                              OnGroupLongClickListener longClickListener) {
        super(itemView);

        adapterRef = new WeakReference<>(adapter);
        clickListener = listener;
        this.longClickListener = longClickListener;
        view = itemView;

        tipIcon = itemView.findViewById(R.id.large_tip_icon);
        tipText = itemView.findViewById(R.id.large_tip_text);
        closeIcon = itemView.findViewById(R.id.large_tip_close_icon);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null)
                    return;

                if (adapterRef != null) {
                    if (adapterRef.get() == null)
                        return;

                    // While a group is being moved, the tap only cancels the move. A position of
                    // -1 means the view is not bound to a group, and the tap is dropped.
                    if (adapterRef.get().movingGroup != -1) {
                        adapterRef.get().resetMovingGroup(-1);
                        return;
                    }
                    int groupPosition = adapterRef.get().getGroupPositionOf(v);
                    if (groupPosition == -1)
                        return;

                    int groupItemViewType = adapterRef.get().getGroupItemViewType(groupPosition);
                    clickListener.onGroupClick(v, groupPosition, groupItemViewType);
                }
            }
        });
    }
}
