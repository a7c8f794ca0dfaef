/*
 * Adapts a FollowingListModel into an expandable, draggable RecyclerView list whose groups are
 * favorite forums, add-more rows, a large tip and spacers, and whose children are subforums. The
 * subforumsVisible flag picks the layout: when true, forum and add-more group types carry 256 and
 * forums show as list rows that may expand; when false, they carry 512 and show as grid cells with
 * no children. Moving is gated by movingGroup: only that group may start a drag, and a finished
 * move reorders the model, clears movingGroup and tells the move listener. View holders call back
 * into getGroupPositionOf and resetMovingGroup to route taps.
 */
package com.syledor.tapatalkpro.directory.account;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

public final class FavForumAdapter extends AbstractExpandableItemAdapter implements ExpandableDraggableItemAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Translates adapter positions to packed group/child positions and receives the expand, remove
     * and change notifications this adapter sends.
     */
    private RecyclerViewExpandableItemManager expandManager;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Source of every group, child, id and count shown by the adapter.
     */
    FollowingListModel forumData;
    /**
     * Group index currently lifted for moving, or -1 when none. Drag start, the move icon, the
     * floating views and the raised elevation are all keyed off it.
     */
    @Deprecated
    int movingGroup = -1;
    @Deprecated
    private int legacyPosition = 0x0;
    /**
     * True gives list rows with subforums, false gives grid cells without children; see
     * getSectionFlag and getChildCount.
     */
    private boolean subforumsVisible = false;
    private int pendingFlags = 0x0;
    private OnGroupClickListener clickListener;
    private OnGroupLongClickListener longClickListener;
    private OnChildClickListener childClickListener;
    private OnChildLongClickListener childLongClickListener;
    private GroupHeaderListener moveListener;

    /**
     * With stable ids on, the ids from forumData.getStableId and getSubforumItemId must stay
     * unique and fixed for each item while it is listed.
     */
    public FavForumAdapter(Activity activity, FollowingListModel data, RecyclerViewExpandableItemManager mgr) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        expandManager = mgr;
        forumData = data;
        setHasStableIds(true);
    }

    /**
     * Only ever opens a group and never collapses one, so it can be run over every group after
     * data or layout changes.
     */
    final void expandGroupIfNeeded(int groupPosition) {
        if (shouldAutoExpand(groupPosition)) {
            expandManager.expandGroup(groupPosition);
        }
    }

    /**
     * True only for list-mode forum rows (type 257, that is 1 | 256) that have at least one
     * subforum and whose forum id is not stored as collapsed in preferences. Grid rows (513) never
     * auto-expand.
     */
    private boolean shouldAutoExpand(int groupPosition) {
        if (getGroupItemViewType(groupPosition) != 257) {
            return false;
        }
        TapatalkForum item = (TapatalkForum) forumData.getItem(groupPosition);
        return hasChildren(groupPosition) && !PreferenceUtil.isSubforumCollapsed(activity, item.getId().intValue());
    }

    // Strips the list/grid layout bits from the group view type
    public final int getBaseViewType(int groupPosition) {
        // Example: 257 & ~256 & ~512 gives 1 and 514 gives 2, so list and grid versions of a row
        // share one base type, while 4 and 32 pass through unchanged.
        return getGroupItemViewType(groupPosition) & ~0x100 & ~0x200;
    }

    /**
     * Walks view, holder, adapter position and packed expandable position to reach the group
     * index. Returns NO_POSITION when the view has no holder or the holder has no current adapter
     * position.
     */
    public final int getGroupPositionOf(View view) {
        RecyclerView.ViewHolder holder = RecyclerViewAdapterUtils.getViewHolder(view);
        if (holder == null) {
            return RecyclerView.NO_POSITION;
        }
        int flatPosition = holder.getAdapterPosition();
        if (flatPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }
        long packedPosition = expandManager.getExpandablePosition(flatPosition);
        return RecyclerViewExpandableItemManager.getPackedPositionGroup(packedPosition);
    }

    /**
     * Same lookup as getGroupPositionOf, but extracts the child index from the packed position.
     */
    public final int getChildPosition(View view) {
        RecyclerView.ViewHolder holder = RecyclerViewAdapterUtils.getViewHolder(view);
        if (holder == null) {
            return RecyclerView.NO_POSITION;
        }
        int flatPosition = holder.getAdapterPosition();
        if (flatPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }
        long packedPosition = expandManager.getExpandablePosition(flatPosition);
        return RecyclerViewExpandableItemManager.getPackedPositionChild(packedPosition);
    }

    /**
     * A non-null view overrides the given index, because the index is then recomputed from the
     * view's holder. A negative result, such as NO_POSITION from that lookup, returns null without
     * touching the model.
     */
    public final ForumListItem removeGroupItem(int groupPosition, View view) {
        if (view != null) {
            groupPosition = getGroupPositionOf(view);
        }
        if (groupPosition < 0) {
            return null;
        }
        ForumListItem item = forumData.removeForum(groupPosition);
        // The model shrinks before the manager is notified, so the counts the manager reads
        // afterwards already exclude the removed group.
        expandManager.notifyGroupItemRemoved(groupPosition);
        return item;
    }

    public final ArrayList<ForumListItem> getGroups() {
        return forumData.getForums();
    }

    public final void setLayoutManager(RecyclerView.LayoutManager lmgr) {
        layoutManager = lmgr;
    }

    public final void setMoveListener(GroupHeaderListener listener) {
        moveListener = listener;
    }

    public final void setChildClickListener(OnChildClickListener listener) {
        childClickListener = listener;
    }

    public final void setChildLongClickListener(OnChildLongClickListener listener) {
        childLongClickListener = listener;
    }

    public final void setClickListener(OnGroupClickListener listener) {
        clickListener = listener;
    }

    public final void setLongClickListener(OnGroupLongClickListener listener) {
        longClickListener = listener;
    }

    public final Object getGroupItem(int position) {
        return forumData.getItem(position);
    }

    public final void updateGroups(ArrayList<ForumListItem> myForums, ArrayList<ForumListItem> otherForums) {
        for (int i = 0; i < forumData.getTotalCount(); ++i) {
            expandGroupIfNeeded(i);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns early when nothing changes, avoiding a needless full refresh. After a switch, every
     * forum and add-more group moves between the 256 and 512 type families, so the whole list is
     * refreshed. Switching to false leaves getChildCount at 0, and expandGroupIfNeeded then opens
     * nothing.
     */
    public final void setSubforumsVisible(boolean flag) {
        if (subforumsVisible == flag) {
            return;
        }
        subforumsVisible = flag;
        notifyDataSetChanged();

        for (int i = 0; i < forumData.getTotalCount(); ++i) {
            expandGroupIfNeeded(i);
        }
    }

    @Override
    public final boolean onCheckGroupCanStartDrag(RecyclerView.ViewHolder holder, int groupPosition, int x, int y) {
        if (movingGroup == -1) {
            return false;
        }
        return groupPosition == movingGroup;
    }

    @Deprecated
    public final boolean isMoving() {
        return movingGroup != RecyclerView.NO_POSITION;
    }

    @Deprecated
    public final void resetMovingGroup(int position) {
        // The Handler binds to the calling thread's looper, so this must run on a thread that has
        // one, such as the main thread. The posted re-expansion runs only after this method has
        // cleared movingGroup and issued its change notification.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < forumData.getTotalCount(); ++i) {
                    if (getBaseViewType(i) == 1) {
                        expandGroupIfNeeded(i);
                    }
                }
            }
        };
        handler.post(runnable);
        if (position == -1) {
            position = movingGroup;
        }
        // Cleared before the notify so the rebind draws the row without floating views, move icon
        // or lift.
        movingGroup = -1;
        expandManager.notifyGroupItemChanged(position);
    }

    /**
     * Add-more, tip and spacer groups report no children whatever the model holds at that index.
     */
    public final boolean hasChildren(int groupPosition) {
        if (getBaseViewType(groupPosition) != 1) {
            return false;
        }
        return forumData.getSubforumCount(groupPosition) > 0;
    }

    @Override
    public final int getGroupCount() {
        return forumData.getTotalCount();
    }

    @Override
    public final int getChildCount(int groupPosition) {
        // Hidden subforums are expressed as zero children, so groups show no child rows in grid
        // mode.
        return subforumsVisible ? forumData.getSubforumCount(groupPosition) : 0;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return forumData.getSubforumItemId(groupPosition, childPosition);
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return forumData.getStableId(groupPosition);
    }

    @Override
    public final int getChildItemViewType(int groupPosition, int childPosition) {
        final int baseViewType = getBaseViewType(groupPosition);
        // Fix right to left language title issue
        if (baseViewType == 1) {
            // Any failure here is printed and the base type is used instead, for example an empty
            // name making charAt throw or a non-Subforum item failing the cast.
            try {
                Subforum subBean = (Subforum) forumData.getSubforum(groupPosition, childPosition);
                final char firstLetter = subBean.getName().charAt(0);
                // U+0590 to U+06FF spans the Hebrew and Arabic blocks. A name starting with U+05D0
                // returns 8, while one starting with 'A' (U+0041) falls through and returns 1.
                if (firstLetter >= 0x0590 && firstLetter <= 0x6ff) {
                    return 8;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return baseViewType;
    }

    @Override
    public final int getGroupItemViewType(int position) {
        // Order matters: the add-more and less_tags check runs first, so an item that also matches
        // a later check gets type 2. The first-position and tip types carry no section flag and
        // look the same in both modes. Example: an ordinary forum with subforums hidden gives 1 |
        // 512 = 513.
        final int sectionFlag = getSectionFlag();
        if (forumData.isAddMorePosition(position) || forumData.getItem(position).equals("less_tags")) {
            return 2 | sectionFlag;
        }
        if (forumData.isFirstPosition(position)) {
            return 4;
        }
        if (forumData.isTipPosition(position)) {
            return 32;
        }
        return 1 | sectionFlag;
    }

    /**
     * 256 marks list layout and 512 marks grid layout. onCreateGroupViewHolder and
     * onBindGroupViewHolder match on the combined values, such as 257 and 513.
     */
    private int getSectionFlag() {
        if (subforumsVisible) {
            return 256;
        } else {
            return 512;
        }
    }

    @Deprecated
    private static void applyCardElevation(View itemView, boolean isList, boolean draggable) {
        float contentScale;
        if (draggable) {
            if (isList) {
                contentScale = 1.05F;
            } else {
                contentScale = 1.2F;
            }
            ViewCompat.setScaleX(itemView, contentScale);
            ViewCompat.setScaleY(itemView, contentScale);
            ViewCompat.setAlpha(itemView, 0.95F);
            ViewCompat.setTranslationZ(itemView, 2.0F);
        } else {
            ViewCompat.setScaleX(itemView, 1.0f);
            ViewCompat.setScaleY(itemView, 1.0f);
            ViewCompat.setTranslationZ(itemView, 0.0F);
            ViewCompat.setAlpha(itemView, 1.0f);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == 257) {
            v = inflater.inflate(R.layout.fav_forum_item, parent, false);
            final ListForumViewHolder h = new ListForumViewHolder(v, this, clickListener, longClickListener);
            h.moreView.setImageResource(ThemeUtil.getDrawableRes(
                    activity,
                    R.drawable.cardview_moreicon_s,
                    R.drawable.cardview_moreicon_s_dark
            ));
            h.topFloatingView.setBackgroundResource(ThemeUtil.getDrawableRes(
                    activity,
                    R.drawable.list_item_floating_top,
                    R.drawable.list_item_floating_top_dark
            ));
            h.bottomFloatingView.setBackgroundResource(ThemeUtil.getDrawableRes(
                    activity,
                    R.drawable.list_item_floating_bottom,
                    R.drawable.list_item_floating_bottom_dark
            ));
            return h;
        } else if (viewType == 513) {
            v = inflater.inflate(R.layout.fav_forum_grid_item, parent, false);
            final GridForumViewHolder h = new GridForumViewHolder(v, this, clickListener, longClickListener);
            h.iconView.setImageResource(R.drawable.tapatalk_icon_gray);
            return h;
        } else if (viewType == 258) {
            v = inflater.inflate(R.layout.fav_forum_item, parent, false);
            final ListForumViewHolder h = new ListForumViewHolder(v, this, clickListener, longClickListener);
            h.titleView.setText(activity.getString(R.string.forum_list_no_account_action));
            h.logoView.setImageResource(ThemeUtil.getDrawableRes(
                    activity,
                    R.drawable.menu_add_more,
                    R.drawable.menu_add_more_dark
            ));
            h.logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The add-more list row has no menu icon or floating edges.
            h.moreView.setImageDrawable(null);
            h.topFloatingView.setVisibility(View.GONE);
            h.bottomFloatingView.setVisibility(View.GONE);
            return h;
        } else if (viewType == 514) {
            v = inflater.inflate(R.layout.fav_forum_grid_item, parent, false);
            final GridForumViewHolder h = new GridForumViewHolder(v, this, clickListener, longClickListener);
            h.titleView.setText(activity.getString(R.string.forum_list_no_account_action));
            h.iconView.setImageResource(ThemeUtil.getDrawableRes(
                    activity,
                    R.drawable.menu_add_more,
                    R.drawable.menu_add_more_dark
            ));
            h.iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return h;
        } else if (viewType == 4) {
            v = inflater.inflate(R.layout.large_tip_layout, parent, false);
            return new LargeTipViewHolder(v, this, clickListener, longClickListener);
        } else if (viewType == 32) {
            // Type 32 rows are spacers that SpacerViewHolder sizes and colors.
            v = inflater.inflate(R.layout.me_linear, parent, false);
            return new SpacerViewHolder(v);
        }
        return null;
    }

    @Override
    public final void onBindGroupViewHolder(RecyclerView.ViewHolder vh, int flatPosition, int viewType) {
        if (viewType == 257) {
            ListForumViewHolder holder = (ListForumViewHolder) vh;
            Object item = forumData.getItem(flatPosition);
            if (item instanceof TapatalkForum) {
                TapatalkForum forumBean = (TapatalkForum) item;
                holder.titleView.setText(forumBean.getName());
                // Locally created forums use the bundled gray icon directly. For other forums,
                // that resource is handed to ImageLoader together with the icon URL.
                if (forumBean.isLocalCreatedForum()) {
                    holder.logoView.setImageResource(R.drawable.tapatalk_icon_gray);
                } else {
                    ImageLoader.loadImage(forumBean.getIconUrl(), holder.logoView, R.drawable.tapatalk_icon_gray);
                    // The badge is set visible or gone on every bind of a remote forum, so a
                    // recycled holder does not keep the badge of an earlier row.
                    if (!StringUtils.isEmpty(forumBean.getType()) && forumBean.getType().equals("proboards")) {
                        holder.proBoardView.setVisibility(View.VISIBLE);
                    } else {
                        holder.proBoardView.setVisibility(View.GONE);
                    }
                }
                holder.titleView.setCompoundDrawablePadding(10);

                // Both branches set every move-related view, so a recycled holder never keeps
                // another row's move styling.
                if (flatPosition == movingGroup) {
                    holder.topFloatingView.setVisibility(View.VISIBLE);
                    holder.bottomFloatingView.setVisibility(View.VISIBLE);
                    holder.moreView.setImageResource(ThemeUtil.getDrawableRes(
                            activity,
                            R.drawable.cardview_moveicon,
                            R.drawable.cardview_moveicon_dark
                    ));
                } else {
                    holder.topFloatingView.setVisibility(View.GONE);
                    holder.bottomFloatingView.setVisibility(View.GONE);
                    holder.moreView.setImageResource(ThemeUtil.getDrawableRes(
                            activity,
                            R.drawable.cardview_moreicon_s,
                            R.drawable.cardview_moreicon_s_dark
                    ));
                }

                final int dragState = holder.getDragStateFlags();
                // Lifted unless the item is dragging without being active
                boolean lifted = (dragState & 2) != 0 || (dragState & 1) == 0;

                // Example: dragState 1 (bit 1 set, bit 2 clear) makes lifted false, so the card
                // stays flat. A dragState of 0 or 3 makes it true, and the card is raised only
                // when this row is also movingGroup.
                applyCardElevation(holder.itemView, true, flatPosition == movingGroup && lifted);
            }
        } else if (viewType == 513) {
            GridForumViewHolder holder = (GridForumViewHolder) vh;
            Object item = forumData.getItem(flatPosition);
            if (item instanceof TapatalkForum) {
                TapatalkForum forumBean = (TapatalkForum) item;
                holder.titleView.setText(forumBean.getName());
                if (forumBean.isLocalCreatedForum()) {
                    holder.iconView.setImageResource(R.drawable.tapatalk_icon_gray_grid);
                    return;
                }
                holder.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.loadImage(forumBean.getIconUrl(), holder.iconView, R.drawable.tapatalk_icon_gray_grid);

                final int dragState = holder.getDragStateFlags();
                boolean lifted = (dragState & 2) != 0 || (dragState & 1) == 0;

                applyCardElevation(holder.itemView, false, flatPosition == movingGroup && lifted);
            }
        }
    }

    @Override
    public final boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder vh, int flatPosition, int x, int y, boolean expand) {
        return false;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every child type, including the right-to-left type 8.
        View v = inflater.inflate(R.layout.subscribe_forum_item, parent, false);
        return new SubforumViewHolder(v, this, childClickListener, childLongClickListener);
    }

    @Override
    public final void onBindChildViewHolder(RecyclerView.ViewHolder vh, int groupPosition, int flatPosition, int viewType) {
        SubforumViewHolder holder = (SubforumViewHolder) vh;
        // Text is bound only when the parent group would auto-expand. flatPosition is used here as
        // the child index within that group's subforums.
        if (shouldAutoExpand(groupPosition)) {
            if (getBaseViewType(groupPosition) != 1 &&
                    viewType != 8) {
                return;
            }
            Subforum subBean = (Subforum) forumData.getSubforum(groupPosition, flatPosition);
            holder.nameText.setText(subBean.getName());
        }
    }

    @Override
    public final boolean onCheckChildCanStartDrag(RecyclerView.ViewHolder vh, int groupPosition, int flatPosition, int x, int y) {
        // Subforums can never be dragged; only groups move.
        return false;
    }

    @Override
    public final ItemDraggableRange onGetGroupItemDraggableRange(RecyclerView.ViewHolder vh, int groupPosition) {
        // No range is returned when both counts are zero. Otherwise the range runs from the first
        // row after the leading headers to the last row before the trailing group headers.
        // Example: total 10, headerCount 1 and groupsHeaderCount 2 give 1 to 7 inclusive.
        if (forumData.getGroupsHeaderCount() == 0 && forumData.getHeaderCount() == 0) {
            return null;
        }
        final int start = forumData.getHeaderCount();
        final int end = forumData.getTotalCount() - forumData.getGroupsHeaderCount();
        return new ItemDraggableRange(start, end - 1);
    }

    @Override
    public final ItemDraggableRange onGetChildItemDraggableRange(RecyclerView.ViewHolder vh, int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public final void onMoveGroupItem(int startPosition, int endPosition) {
        // The model is reordered first, so the row refreshed at endPosition already holds the
        // moved forum. The listener is told last; WeakActivityHolder, for example, saves the
        // current order.
        forumData.moveForum(startPosition, endPosition);
        resetMovingGroup(endPosition);
        if (moveListener != null) {
            moveListener.onHeaderClick();
        }
    }

    @Override
    public final void onMoveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition) {

    }

    /**
     * Example: with one header row and five forums, drops are accepted at positions 1 to 5 and
     * refused at 0 or 6.
     */
    @Override
    public final boolean onCheckGroupCanDrop(int startPosition, int endPosition) {
        // Only allow drops within the range of the forum items
        return endPosition < forumData.getForums().size() + forumData.getHeaderCount() && endPosition >= forumData.getHeaderCount();
    }

    @Override
    public final boolean onCheckChildCanDrop(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition) {
        return false;
    }

    @Override
    public final void onGroupDragStarted(int position) {

    }

    @Override
    public final void onGroupDragFinished(int fromPosition, int toPosition, boolean result) {

    }

    @Override
    public final void onChildDragStarted(int groupPosition, int childPosition) {

    }

    @Override
    public final void onChildDragFinished(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition, boolean result) {

    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder vh) {
        super.onViewRecycled(vh);
        // Flattens the card before the view goes back to the pool, so a reused row starts with
        // identity scale, alpha and Z. The isList argument matters only for the raised scale, so
        // false is harmless here.
        applyCardElevation(vh.itemView, false, false);
    }

}
